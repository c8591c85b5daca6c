/*
 * Exposes KeyModule.provide() as a Dagger factory of Boolean. create() returns one shared
 * instance, which is built when InstanceHolder is first touched. get() boxes the result of
 * provide(), which is always true.
 */
package com.garbelio.hantaiphone.presenter.viewModel;

import dagger.internal.Factory;

public final class IpSetViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static IpSetViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return IpSetViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final IpSetViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new IpSetViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
