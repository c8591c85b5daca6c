/*
 * Builds SettingViewModel instances for dependency injection. get asks the stored provider for a
 * DataStoreManager on each call and passes it to newInstance, which runs the constructor; create
 * wraps a provider in a new factory.
 */
package com.garbelio.hantaiphone.presenter.viewModel;

import com.garbelio.hantaiphone.customLib.dataStore.DataStoreManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * A {@link Factory} for injecting {@link SettingViewModel}.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SettingViewModel_Factory implements Factory<SettingViewModel> {
  private final Provider<DataStoreManager> dataStoreManagerProvider;

  public SettingViewModel_Factory(Provider<DataStoreManager> dataStoreManagerProvider) {
    this.dataStoreManagerProvider = dataStoreManagerProvider;
  }

  @Override
  public SettingViewModel get() {
    // A new view model is made on every call; the provider alone decides whether the
    // DataStoreManager is shared.
    return newInstance(dataStoreManagerProvider.get());
  }

  public static SettingViewModel_Factory create(
      Provider<DataStoreManager> dataStoreManagerProvider) {
    return new SettingViewModel_Factory(dataStoreManagerProvider);
  }

  public static SettingViewModel newInstance(DataStoreManager dataStoreManager) {
    return new SettingViewModel(dataStoreManager);
  }
}
