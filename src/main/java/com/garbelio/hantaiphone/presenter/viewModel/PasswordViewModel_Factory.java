/*
 * Builds PasswordViewModel objects from three providers: stored settings, the password repository
 * and a toast helper. create() wraps the providers in a new factory. Each get() pulls one value
 * from every provider and passes them to newInstance(), which calls the constructor, so every call
 * yields a new view model.
 */
package com.garbelio.hantaiphone.presenter.viewModel;

import com.garbelio.hantaiphone.customLib.dataStore.DataStoreManager;
import com.garbelio.hantaiphone.customLib.toast.CustomToast;
import com.garbelio.hantaiphone.db.repository.PasswordRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PasswordViewModel_Factory implements Factory<PasswordViewModel> {
  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<PasswordRepository> passwordRepositoryProvider;

  private final Provider<CustomToast> customToastProvider;

  public PasswordViewModel_Factory(Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<PasswordRepository> passwordRepositoryProvider,
      Provider<CustomToast> customToastProvider) {
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.passwordRepositoryProvider = passwordRepositoryProvider;
    this.customToastProvider = customToastProvider;
  }

  @Override
  public PasswordViewModel get() {
    // The providers are queried on each get(), so whether the dependencies are shared depends on
    // how they are bound elsewhere.
    return newInstance(dataStoreManagerProvider.get(), passwordRepositoryProvider.get(), customToastProvider.get());
  }

  public static PasswordViewModel_Factory create(Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<PasswordRepository> passwordRepositoryProvider,
      Provider<CustomToast> customToastProvider) {
    return new PasswordViewModel_Factory(dataStoreManagerProvider, passwordRepositoryProvider, customToastProvider);
  }

  /**
   * The parameter order must match the PasswordViewModel constructor: settings, repository, toast.
   */
  public static PasswordViewModel newInstance(DataStoreManager dataStoreManager,
      PasswordRepository passwordRepository, CustomToast customToast) {
    return new PasswordViewModel(dataStoreManager, passwordRepository, customToast);
  }
}
