/*
 * Supplies SerialRepository objects to Dagger: get and newInstance construct a new repository on
 * every call.
 */
package com.garbelio.hantaiphone.data.repository;

import dagger.internal.Factory;

public final class SerialRepository_Factory implements Factory<SerialRepository> {
  @Override
  public SerialRepository get() {
    return newInstance();
  }

  public static SerialRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SerialRepository newInstance() {
    return new SerialRepository();
  }

  /**
   * Initialised on first use of create, so every caller of create shares this one factory.
   */
  private static final class InstanceHolder {
    static final SerialRepository_Factory INSTANCE = new SerialRepository_Factory();
  }
}
