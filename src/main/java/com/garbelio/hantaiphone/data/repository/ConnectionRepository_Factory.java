/*
 * Supplies ConnectionRepository objects to Dagger: get and newInstance construct a new repository
 * on every call.
 */
package com.garbelio.hantaiphone.data.repository;

import dagger.internal.Factory;

public final class ConnectionRepository_Factory implements Factory<ConnectionRepository> {
  @Override
  public ConnectionRepository get() {
    return newInstance();
  }

  public static ConnectionRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ConnectionRepository newInstance() {
    return new ConnectionRepository();
  }

  /**
   * Loaded lazily by the JVM, so the single factory that create returns is built only when first
   * requested.
   */
  private static final class InstanceHolder {
    static final ConnectionRepository_Factory INSTANCE = new ConnectionRepository_Factory();
  }
}
