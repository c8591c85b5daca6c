/*
 * Holds SerialSetViewModel's fully qualified class name as the lazy map key string for the binds
 * entry.
 */
package com.garbelio.hantaiphone.presenter.viewModel;

public final class SerialSetViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.garbelio.hantaiphone.presenter.viewModel.SerialSetViewModel";

  static SerialSetViewModel keepFieldType;
}
