/*
 * Holds IphoneViewModel's fully qualified class name as the lazy map key string for the key-set
 * entry.
 */
package com.garbelio.hantaiphone.presenter.viewModel;

public final class IphoneViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.garbelio.hantaiphone.presenter.viewModel.IphoneViewModel";

  static IphoneViewModel keepFieldType;
}
