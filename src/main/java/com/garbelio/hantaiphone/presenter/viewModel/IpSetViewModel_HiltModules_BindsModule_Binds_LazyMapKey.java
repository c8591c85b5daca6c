/*
 * Holds IpSetViewModel's fully qualified class name as the lazy map key string for the binds
 * entry.
 */
package com.garbelio.hantaiphone.presenter.viewModel;

public final class IpSetViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.garbelio.hantaiphone.presenter.viewModel.IpSetViewModel";

  static IpSetViewModel keepFieldType;
}
