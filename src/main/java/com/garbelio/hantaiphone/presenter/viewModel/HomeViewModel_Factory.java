/*
 * Assembles HomeViewModel instances from thirteen providers. They cover the connection repository,
 * MainUseCase, Linphone, the MQTT, socket and serial senders, DataStoreManager, RingIphone,
 * InsertDefault, passwords, a toast helper and two timers. Dagger calls create() once with the
 * providers. Each later get() pulls a value from every provider and passes them to newInstance(),
 * which hands them to the HomeViewModel constructor unchanged. The factory holds only the
 * providers and keeps no other state, so every get() yields a new view model.
 */
package com.garbelio.hantaiphone.presenter.viewModel;

import com.garbelio.hantaiphone.customLib.dataStore.DataStoreManager;
import com.garbelio.hantaiphone.customLib.linphone.Linphone;
import com.garbelio.hantaiphone.customLib.timer.CustomTimer;
import com.garbelio.hantaiphone.customLib.toast.CustomToast;
import com.garbelio.hantaiphone.data.repository.ConnectionRepository;
import com.garbelio.hantaiphone.data.useCase.SendMQTTData;
import com.garbelio.hantaiphone.data.useCase.SendSerialData;
import com.garbelio.hantaiphone.data.useCase.SendSocketData;
import com.garbelio.hantaiphone.db.InsertDefault;
import com.garbelio.hantaiphone.db.repository.PasswordRepository;
import com.garbelio.hantaiphone.domain.checkData.RingIphone;
import com.garbelio.hantaiphone.domain.useCase.mainTop.MainUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<ConnectionRepository> connectionRepositoryProvider;

  private final Provider<MainUseCase> mainUseCaseProvider;

  private final Provider<Linphone> linphoneProvider;

  private final Provider<SendMQTTData> sendMQTTDataProvider;

  private final Provider<SendSocketData> sendSocketDataProvider;

  private final Provider<SendSerialData> sendSerialDataProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<RingIphone> ringIphoneProvider;

  private final Provider<InsertDefault> insertDefaultProvider;

  private final Provider<PasswordRepository> passwordRepositoryProvider;

  private final Provider<CustomToast> customToastProvider;

  /**
   * Supplies the CustomTimer passed as the customTimerRing argument. It is a separate provider
   * from customTimerEnterProvider, so the ring timer and the enter timer are resolved
   * independently even though they share a type.
   */
  private final Provider<CustomTimer> customTimerRingProvider;

  /**
   * Supplies the CustomTimer passed as the last constructor argument, customTimerEnter. Swapping
   * it with customTimerRingProvider in the constructor or in get() would still compile, but each
   * timer would go to the wrong role.
   */
  private final Provider<CustomTimer> customTimerEnterProvider;

  /**
   * Only stores the providers and does not call them, so no dependency is created until get()
   * runs.
   */
  public HomeViewModel_Factory(Provider<ConnectionRepository> connectionRepositoryProvider,
      Provider<MainUseCase> mainUseCaseProvider, Provider<Linphone> linphoneProvider,
      Provider<SendMQTTData> sendMQTTDataProvider,
      Provider<SendSocketData> sendSocketDataProvider,
      Provider<SendSerialData> sendSerialDataProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<RingIphone> ringIphoneProvider, Provider<InsertDefault> insertDefaultProvider,
      Provider<PasswordRepository> passwordRepositoryProvider,
      Provider<CustomToast> customToastProvider, Provider<CustomTimer> customTimerRingProvider,
      Provider<CustomTimer> customTimerEnterProvider) {
    this.connectionRepositoryProvider = connectionRepositoryProvider;
    this.mainUseCaseProvider = mainUseCaseProvider;
    this.linphoneProvider = linphoneProvider;
    this.sendMQTTDataProvider = sendMQTTDataProvider;
    this.sendSocketDataProvider = sendSocketDataProvider;
    this.sendSerialDataProvider = sendSerialDataProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.ringIphoneProvider = ringIphoneProvider;
    this.insertDefaultProvider = insertDefaultProvider;
    this.passwordRepositoryProvider = passwordRepositoryProvider;
    this.customToastProvider = customToastProvider;
    this.customTimerRingProvider = customTimerRingProvider;
    this.customTimerEnterProvider = customTimerEnterProvider;
  }

  @Override
  public HomeViewModel get() {
    // Calls get() on all thirteen providers in declaration order and passes the results by
    // position. The two CustomTimer parameters share a type, so this order must follow the
    // HomeViewModel constructor exactly.
    return newInstance(connectionRepositoryProvider.get(), mainUseCaseProvider.get(), linphoneProvider.get(), sendMQTTDataProvider.get(), sendSocketDataProvider.get(), sendSerialDataProvider.get(), dataStoreManagerProvider.get(), ringIphoneProvider.get(), insertDefaultProvider.get(), passwordRepositoryProvider.get(), customToastProvider.get(), customTimerRingProvider.get(), customTimerEnterProvider.get());
  }

  /**
   * Static entry point that wraps the given providers in a new factory. It does not check its
   * arguments, so a null provider fails only later, when get() dereferences it.
   */
  public static HomeViewModel_Factory create(
      Provider<ConnectionRepository> connectionRepositoryProvider,
      Provider<MainUseCase> mainUseCaseProvider, Provider<Linphone> linphoneProvider,
      Provider<SendMQTTData> sendMQTTDataProvider,
      Provider<SendSocketData> sendSocketDataProvider,
      Provider<SendSerialData> sendSerialDataProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<RingIphone> ringIphoneProvider, Provider<InsertDefault> insertDefaultProvider,
      Provider<PasswordRepository> passwordRepositoryProvider,
      Provider<CustomToast> customToastProvider, Provider<CustomTimer> customTimerRingProvider,
      Provider<CustomTimer> customTimerEnterProvider) {
    return new HomeViewModel_Factory(connectionRepositoryProvider, mainUseCaseProvider, linphoneProvider, sendMQTTDataProvider, sendSocketDataProvider, sendSerialDataProvider, dataStoreManagerProvider, ringIphoneProvider, insertDefaultProvider, passwordRepositoryProvider, customToastProvider, customTimerRingProvider, customTimerEnterProvider);
  }

  /**
   * Builds a HomeViewModel directly from dependencies that are already resolved, without going
   * through the providers. get() delegates here, so any change to the constructor's parameter list
   * must be repeated in this signature, in get() and in create().
   */
  public static HomeViewModel newInstance(ConnectionRepository connectionRepository,
      MainUseCase mainUseCase, Linphone linphone, SendMQTTData sendMQTTData,
      SendSocketData sendSocketData, SendSerialData sendSerialData,
      DataStoreManager dataStoreManager, RingIphone ringIphone, InsertDefault insertDefault,
      PasswordRepository passwordRepository, CustomToast customToast,
      CustomTimer customTimerRing, CustomTimer customTimerEnter) {
    return new HomeViewModel(connectionRepository, mainUseCase, linphone, sendMQTTData, sendSocketData, sendSerialData, dataStoreManager, ringIphone, insertDefault, passwordRepository, customToast, customTimerRing, customTimerEnter);
  }
}
