/*
 * Builds SerialSetViewModel objects from two providers, one for DataStoreManager and one for
 * StartServices. create() wraps them in a new factory. Each get() pulls a value from both and
 * passes them to newInstance(), which calls the SerialSetViewModel constructor, so every call
 * returns a new view model.
 */
package com.garbelio.hantaiphone.presenter.viewModel;

import com.garbelio.hantaiphone.customLib.dataStore.DataStoreManager;
import com.garbelio.hantaiphone.customLib.features.StartServices;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SerialSetViewModel_Factory implements Factory<SerialSetViewModel> {
  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<StartServices> startServicesProvider;

  public SerialSetViewModel_Factory(Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<StartServices> startServicesProvider) {
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.startServicesProvider = startServicesProvider;
  }

  @Override
  public SerialSetViewModel get() {
    // The settings value comes first and StartServices second, matching newInstance(); the
    // providers are asked for values again on every get().
    return newInstance(dataStoreManagerProvider.get(), startServicesProvider.get());
  }

  public static SerialSetViewModel_Factory create(
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<StartServices> startServicesProvider) {
    return new SerialSetViewModel_Factory(dataStoreManagerProvider, startServicesProvider);
  }

  public static SerialSetViewModel newInstance(DataStoreManager dataStoreManager,
      StartServices startServices) {
    return new SerialSetViewModel(dataStoreManager, startServices);
  }
}
