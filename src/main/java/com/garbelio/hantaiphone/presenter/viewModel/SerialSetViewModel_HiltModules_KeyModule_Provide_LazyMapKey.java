/*
 * Holds SerialSetViewModel's qualified name as a string map key; the typed field ties it to that
 * class.
 */
package com.garbelio.hantaiphone.presenter.viewModel;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SerialSetViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.garbelio.hantaiphone.presenter.viewModel.SerialSetViewModel";

  static SerialSetViewModel keepFieldType;
}
