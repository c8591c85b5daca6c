/*
 * Builds IpSetViewModel objects from a single DataStoreManager provider. create() wraps the
 * provider in a new factory. Each get() asks that provider for a value and passes it to
 * newInstance(), which calls the constructor, so every get() returns a new view model.
 */
package com.garbelio.hantaiphone.presenter.viewModel;

import com.garbelio.hantaiphone.customLib.dataStore.DataStoreManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class IpSetViewModel_Factory implements Factory<IpSetViewModel> {
  private final Provider<DataStoreManager> dataStoreManagerProvider;

  public IpSetViewModel_Factory(Provider<DataStoreManager> dataStoreManagerProvider) {
    this.dataStoreManagerProvider = dataStoreManagerProvider;
  }

  @Override
  public IpSetViewModel get() {
    return newInstance(dataStoreManagerProvider.get());
  }

  public static IpSetViewModel_Factory create(
      Provider<DataStoreManager> dataStoreManagerProvider) {
    return new IpSetViewModel_Factory(dataStoreManagerProvider);
  }

  public static IpSetViewModel newInstance(DataStoreManager dataStoreManager) {
    return new IpSetViewModel(dataStoreManager);
  }
}
