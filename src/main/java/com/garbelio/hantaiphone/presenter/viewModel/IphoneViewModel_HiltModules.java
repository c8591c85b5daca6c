/*
 * Registers IphoneViewModel with Hilt's view-model maps in two ways. BindsModule puts the instance
 * into the ViewModel map under a lazy class key. KeyModule adds that same key to the key set with
 * the value true.
 */
package com.garbelio.hantaiphone.presenter.viewModel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class IphoneViewModel_HiltModules {
  private IphoneViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(IphoneViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(IphoneViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(IphoneViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
