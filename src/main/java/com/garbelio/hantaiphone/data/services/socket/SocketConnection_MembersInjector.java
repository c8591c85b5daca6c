/*
 * Fills three fields of an already-built SocketConnection. Each dependency has its own stored
 * provider, and injectMembers takes a value from each provider and passes it to a static setter
 * that assigns the matching field. The setters may also be called directly with ready objects.
 */
package com.garbelio.hantaiphone.data.services.socket;

import com.garbelio.hantaiphone.customLib.dataStore.DataStoreManager;
import com.garbelio.hantaiphone.data.repository.ConnectionRepository;
import com.garbelio.hantaiphone.data.repository.SocketRepository;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class SocketConnection_MembersInjector implements MembersInjector<SocketConnection> {
  /**
   * Held without being queried until injectMembers runs.
   */
  private final Provider<SocketRepository> repositoryProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<ConnectionRepository> connectionRepositoryProvider;

  public SocketConnection_MembersInjector(Provider<SocketRepository> repositoryProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ConnectionRepository> connectionRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.connectionRepositoryProvider = connectionRepositoryProvider;
  }

  public static MembersInjector<SocketConnection> create(
      Provider<SocketRepository> repositoryProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ConnectionRepository> connectionRepositoryProvider) {
    return new SocketConnection_MembersInjector(repositoryProvider, dataStoreManagerProvider, connectionRepositoryProvider);
  }

  @Override
  public void injectMembers(SocketConnection instance) {
    // Fetches in a fixed order: socket repository, data store manager, then connection repository.
    // Each provider's binding decides whether the value is shared or new.
    injectRepository(instance, repositoryProvider.get());
    injectDataStoreManager(instance, dataStoreManagerProvider.get());
    injectConnectionRepository(instance, connectionRepositoryProvider.get());
  }

  /**
   * Assigns the field directly, so it cannot be private in SocketConnection. A null argument sets
   * the field to null.
   */
  public static void injectRepository(SocketConnection instance, SocketRepository repository) {
    instance.repository = repository;
  }

  public static void injectDataStoreManager(SocketConnection instance,
      DataStoreManager dataStoreManager) {
    instance.dataStoreManager = dataStoreManager;
  }

  public static void injectConnectionRepository(SocketConnection instance,
      ConnectionRepository connectionRepository) {
    instance.connectionRepository = connectionRepository;
  }
}
