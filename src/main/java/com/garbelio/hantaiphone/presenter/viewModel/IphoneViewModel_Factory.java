/*
 * Builds IphoneViewModel objects from a single DataStoreManager provider. create() wraps the
 * provider in a new factory. Each get() asks that provider for a value and passes it to
 * newInstance(), which calls the constructor, so every get() returns a new view model.
 */
package com.garbelio.hantaiphone.presenter.viewModel;

import com.garbelio.hantaiphone.customLib.dataStore.DataStoreManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class IphoneViewModel_Factory implements Factory<IphoneViewModel> {
  private final Provider<DataStoreManager> dataStoreManagerProvider;

  public IphoneViewModel_Factory(Provider<DataStoreManager> dataStoreManagerProvider) {
    this.dataStoreManagerProvider = dataStoreManagerProvider;
  }

  @Override
  public IphoneViewModel get() {
    return newInstance(dataStoreManagerProvider.get());
  }

  public static IphoneViewModel_Factory create(
      Provider<DataStoreManager> dataStoreManagerProvider) {
    return new IphoneViewModel_Factory(dataStoreManagerProvider);
  }

  public static IphoneViewModel newInstance(DataStoreManager dataStoreManager) {
    return new IphoneViewModel(dataStoreManager);
  }
}
