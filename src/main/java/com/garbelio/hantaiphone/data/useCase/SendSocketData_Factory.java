/*
 * Supplies SendSocketData to Dagger by asking a SocketRepository provider for a repository on each
 * get() and passing it to the constructor. create gives a factory bound to one provider, and
 * newInstance builds the object from a repository already in hand.
 */
package com.garbelio.hantaiphone.data.useCase;

import com.garbelio.hantaiphone.data.repository.SocketRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SendSocketData_Factory implements Factory<SendSocketData> {
  private final Provider<SocketRepository> socketRepositoryProvider;

  public SendSocketData_Factory(Provider<SocketRepository> socketRepositoryProvider) {
    this.socketRepositoryProvider = socketRepositoryProvider;
  }

  @Override
  public SendSocketData get() {
    // Each call asks the provider again and returns a new SendSocketData. Nothing is kept in this
    // factory.
    return newInstance(socketRepositoryProvider.get());
  }

  public static SendSocketData_Factory create(
      Provider<SocketRepository> socketRepositoryProvider) {
    return new SendSocketData_Factory(socketRepositoryProvider);
  }

  public static SendSocketData newInstance(SocketRepository socketRepository) {
    return new SendSocketData(socketRepository);
  }
}
