/*
 * Supplies SendMQTTData to Dagger from a MqttRepository provider. The provider is only asked for a
 * repository when get() runs, not when the factory is built. create wraps a provider in a new
 * factory, while newInstance builds a SendMQTTData from a repository passed in directly.
 */
package com.garbelio.hantaiphone.data.useCase;

import com.garbelio.hantaiphone.data.repository.MqttRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SendMQTTData_Factory implements Factory<SendMQTTData> {
  private final Provider<MqttRepository> mqttRepositoryProvider;

  public SendMQTTData_Factory(Provider<MqttRepository> mqttRepositoryProvider) {
    this.mqttRepositoryProvider = mqttRepositoryProvider;
  }

  @Override
  public SendMQTTData get() {
    // A new SendMQTTData is built on every call. Whether calls share one repository depends on the
    // provider passed in, not on this class.
    return newInstance(mqttRepositoryProvider.get());
  }

  public static SendMQTTData_Factory create(Provider<MqttRepository> mqttRepositoryProvider) {
    return new SendMQTTData_Factory(mqttRepositoryProvider);
  }

  public static SendMQTTData newInstance(MqttRepository mqttRepository) {
    return new SendMQTTData(mqttRepository);
  }
}
