/*
 * Names SettingViewModel as the string map key for the KeyModule entry, with a typed field for
 * that class.
 */
package com.garbelio.hantaiphone.presenter.viewModel;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SettingViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.garbelio.hantaiphone.presenter.viewModel.SettingViewModel";

  static SettingViewModel keepFieldType;
}
