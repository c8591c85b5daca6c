/*
 * Fills four fields of an MqttConnection that already exists. The injector keeps one provider per
 * dependency, and injectMembers pulls a value from each provider and passes it to a static setter
 * that assigns the matching field. The static setters can also be called directly with ready
 * objects, skipping the providers. Until injectMembers runs, those fields keep whatever values
 * they held.
 */
package com.garbelio.hantaiphone.data.services.mqtt;

import com.garbelio.hantaiphone.customLib.file.FileBridge;
import com.garbelio.hantaiphone.data.repository.ConnectionRepository;
import com.garbelio.hantaiphone.data.repository.MqttRepository;
import com.garbelio.hantaiphone.data.repository.SerialRepository;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class MqttConnection_MembersInjector implements MembersInjector<MqttConnection> {
  /**
   * The providers are only stored here; nothing is fetched from them until injectMembers runs.
   */
  private final Provider<MqttRepository> repositoryProvider;

  private final Provider<SerialRepository> serialRepositoryProvider;

  private final Provider<ConnectionRepository> connectionRepositoryProvider;

  private final Provider<FileBridge> fileBridgeProvider;

  public MqttConnection_MembersInjector(Provider<MqttRepository> repositoryProvider,
      Provider<SerialRepository> serialRepositoryProvider,
      Provider<ConnectionRepository> connectionRepositoryProvider,
      Provider<FileBridge> fileBridgeProvider) {
    this.repositoryProvider = repositoryProvider;
    this.serialRepositoryProvider = serialRepositoryProvider;
    this.connectionRepositoryProvider = connectionRepositoryProvider;
    this.fileBridgeProvider = fileBridgeProvider;
  }

  public static MembersInjector<MqttConnection> create(
      Provider<MqttRepository> repositoryProvider,
      Provider<SerialRepository> serialRepositoryProvider,
      Provider<ConnectionRepository> connectionRepositoryProvider,
      Provider<FileBridge> fileBridgeProvider) {
    return new MqttConnection_MembersInjector(repositoryProvider, serialRepositoryProvider, connectionRepositoryProvider, fileBridgeProvider);
  }

  @Override
  public void injectMembers(MqttConnection instance) {
    // Fetches from each provider in a fixed order, repository first and fileBridge last. Whether a
    // provider hands out a shared object or a new one depends on how it was bound.
    injectRepository(instance, repositoryProvider.get());
    injectSerialRepository(instance, serialRepositoryProvider.get());
    injectConnectionRepository(instance, connectionRepositoryProvider.get());
    injectFileBridge(instance, fileBridgeProvider.get());
  }

  /**
   * Assigns the field directly, so the field in MqttConnection cannot be private. A null argument
   * simply sets the field to null.
   */
  public static void injectRepository(MqttConnection instance, MqttRepository repository) {
    instance.repository = repository;
  }

  public static void injectSerialRepository(MqttConnection instance,
      SerialRepository serialRepository) {
    instance.serialRepository = serialRepository;
  }

  public static void injectConnectionRepository(MqttConnection instance,
      ConnectionRepository connectionRepository) {
    instance.connectionRepository = connectionRepository;
  }

  public static void injectFileBridge(MqttConnection instance, FileBridge fileBridge) {
    instance.fileBridge = fileBridge;
  }
}
