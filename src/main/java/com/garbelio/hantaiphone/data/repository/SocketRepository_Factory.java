/*
 * Supplies SocketRepository objects to Dagger: get and newInstance construct a new repository on
 * every call.
 */
package com.garbelio.hantaiphone.data.repository;

import dagger.internal.Factory;

public final class SocketRepository_Factory implements Factory<SocketRepository> {
  @Override
  public SocketRepository get() {
    return newInstance();
  }

  public static SocketRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SocketRepository newInstance() {
    return new SocketRepository();
  }

  /**
   * Initialised on first use of create, so every caller of create shares this one factory.
   */
  private static final class InstanceHolder {
    static final SocketRepository_Factory INSTANCE = new SocketRepository_Factory();
  }
}
