/*
 * Fills four fields of an already-built SerialConnection. One provider is kept per dependency, and
 * injectMembers asks each provider for a value and passes it to the matching static setter, which
 * assigns the field. Callers may also call the static setters themselves with ready objects and
 * bypass the providers. Before injectMembers runs, the fields keep whatever values they held.
 */
package com.garbelio.hantaiphone.data.services.serial;

import com.garbelio.hantaiphone.customLib.dataStore.DataStoreManager;
import com.garbelio.hantaiphone.data.repository.ConnectionRepository;
import com.garbelio.hantaiphone.data.repository.MqttRepository;
import com.garbelio.hantaiphone.data.repository.SerialRepository;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class SerialConnection_MembersInjector implements MembersInjector<SerialConnection> {
  /**
   * Stored only; no provider is queried until injectMembers is called.
   */
  private final Provider<SerialRepository> repositoryProvider;

  private final Provider<MqttRepository> mqttRepositoryProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<ConnectionRepository> connectionRepositoryProvider;

  public SerialConnection_MembersInjector(Provider<SerialRepository> repositoryProvider,
      Provider<MqttRepository> mqttRepositoryProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ConnectionRepository> connectionRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.mqttRepositoryProvider = mqttRepositoryProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.connectionRepositoryProvider = connectionRepositoryProvider;
  }

  public static MembersInjector<SerialConnection> create(
      Provider<SerialRepository> repositoryProvider,
      Provider<MqttRepository> mqttRepositoryProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ConnectionRepository> connectionRepositoryProvider) {
    return new SerialConnection_MembersInjector(repositoryProvider, mqttRepositoryProvider, dataStoreManagerProvider, connectionRepositoryProvider);
  }

  @Override
  public void injectMembers(SerialConnection instance) {
    // Queries the providers in a fixed order: serial repository, mqtt repository, data store
    // manager, then connection repository. Whether a value is shared or new each time depends on
    // the provider's binding.
    injectRepository(instance, repositoryProvider.get());
    injectMqttRepository(instance, mqttRepositoryProvider.get());
    injectDataStoreManager(instance, dataStoreManagerProvider.get());
    injectConnectionRepository(instance, connectionRepositoryProvider.get());
  }

  /**
   * Direct field assignment, so SerialConnection's fields cannot be private. Passing null leaves
   * the field null.
   */
  public static void injectRepository(SerialConnection instance, SerialRepository repository) {
    instance.repository = repository;
  }

  public static void injectMqttRepository(SerialConnection instance,
      MqttRepository mqttRepository) {
    instance.mqttRepository = mqttRepository;
  }

  /**
   * Like the other setters, this one can be used on its own to put a chosen DataStoreManager into
   * the instance.
   */
  public static void injectDataStoreManager(SerialConnection instance,
      DataStoreManager dataStoreManager) {
    instance.dataStoreManager = dataStoreManager;
  }

  public static void injectConnectionRepository(SerialConnection instance,
      ConnectionRepository connectionRepository) {
    instance.connectionRepository = connectionRepository;
  }
}
