/*
 * Supplies SendSerialData to Dagger from a SerialRepository provider. The repository is resolved
 * at call time rather than at construction, so the provider is not touched until an instance is
 * requested. create wraps a provider in a factory, and newInstance bypasses the provider so that a
 * caller passes the repository itself.
 */
package com.garbelio.hantaiphone.data.useCase;

import com.garbelio.hantaiphone.data.repository.SerialRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * serialRepositoryProvider supplies the SerialRepository. Each get() builds a new SendSerialData,
 * and none is cached here.
 */
public final class SendSerialData_Factory implements Factory<SendSerialData> {
  private final Provider<SerialRepository> serialRepositoryProvider;

  public SendSerialData_Factory(Provider<SerialRepository> serialRepositoryProvider) {
    this.serialRepositoryProvider = serialRepositoryProvider;
  }

  @Override
  public SendSerialData get() {
    // Any sharing of the repository across calls comes from the provider's scope, not from this
    // method.
    return newInstance(serialRepositoryProvider.get());
  }

  public static SendSerialData_Factory create(
      Provider<SerialRepository> serialRepositoryProvider) {
    return new SendSerialData_Factory(serialRepositoryProvider);
  }

  public static SendSerialData newInstance(SerialRepository serialRepository) {
    return new SendSerialData(serialRepository);
  }
}
