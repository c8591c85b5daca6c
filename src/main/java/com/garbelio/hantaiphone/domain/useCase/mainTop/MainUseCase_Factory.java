/*
 * Builds MainUseCase objects from three repository providers. create() wraps the providers in a
 * new factory. get() pulls one value from each provider and passes them to newInstance(), which
 * calls the MainUseCase constructor with the arguments in the order MQTT, socket, serial.
 */
package com.garbelio.hantaiphone.domain.useCase.mainTop;

import com.garbelio.hantaiphone.data.repository.MqttRepository;
import com.garbelio.hantaiphone.data.repository.SerialRepository;
import com.garbelio.hantaiphone.data.repository.SocketRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MainUseCase_Factory implements Factory<MainUseCase> {
  private final Provider<MqttRepository> mqttRepositoryProvider;

  private final Provider<SocketRepository> socketRepositoryProvider;

  private final Provider<SerialRepository> serialRepositoryProvider;

  public MainUseCase_Factory(Provider<MqttRepository> mqttRepositoryProvider,
      Provider<SocketRepository> socketRepositoryProvider,
      Provider<SerialRepository> serialRepositoryProvider) {
    this.mqttRepositoryProvider = mqttRepositoryProvider;
    this.socketRepositoryProvider = socketRepositoryProvider;
    this.serialRepositoryProvider = serialRepositoryProvider;
  }

  @Override
  public MainUseCase get() {
    // Each provider is asked for a value on every get() call. Whether the repositories are shared
    // or fresh therefore depends on how those bindings are scoped, not on this factory.
    return newInstance(mqttRepositoryProvider.get(), socketRepositoryProvider.get(), serialRepositoryProvider.get());
  }

  public static MainUseCase_Factory create(Provider<MqttRepository> mqttRepositoryProvider,
      Provider<SocketRepository> socketRepositoryProvider,
      Provider<SerialRepository> serialRepositoryProvider) {
    return new MainUseCase_Factory(mqttRepositoryProvider, socketRepositoryProvider, serialRepositoryProvider);
  }

  /**
   * The argument order here must match the MainUseCase constructor.
   */
  public static MainUseCase newInstance(MqttRepository mqttRepository,
      SocketRepository socketRepository, SerialRepository serialRepository) {
    return new MainUseCase(mqttRepository, socketRepository, serialRepository);
  }
}
