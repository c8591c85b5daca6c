package com.garbelio.hantaiphone.data.useCase;

import com.garbelio.hantaiphone.data.repository.SerialRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * socketRepositoryProvider supplies the SerialRepository. Each get() builds a new SendSerialData,
 * and none is cached here.
 */
public final class SendSerialData_Factory implements Factory<SendSerialData> {
  private final Provider<SerialRepository> socketRepositoryProvider;

  public SendSerialData_Factory(Provider<SerialRepository> socketRepositoryProvider) {
    this.socketRepositoryProvider = socketRepositoryProvider;
  }

  @Override
  public SendSerialData get() {
    // The repository is resolved on every call, so each use case can receive a different
    // repository.
    return newInstance(socketRepositoryProvider.get());
  }

  public static SendSerialData_Factory create(
      Provider<SerialRepository> socketRepositoryProvider) {
    return new SendSerialData_Factory(socketRepositoryProvider);
  }

  public static SendSerialData newInstance(SerialRepository socketRepository) {
    return new SendSerialData(socketRepository);
  }
}
