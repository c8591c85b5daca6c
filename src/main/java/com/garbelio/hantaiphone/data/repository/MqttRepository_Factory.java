/*
 * Supplies MqttRepository objects to Dagger: get and newInstance construct a new repository on
 * every call.
 */
package com.garbelio.hantaiphone.data.repository;

import dagger.internal.Factory;

public final class MqttRepository_Factory implements Factory<MqttRepository> {
  @Override
  public MqttRepository get() {
    return newInstance();
  }

  public static MqttRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MqttRepository newInstance() {
    return new MqttRepository();
  }

  /**
   * Initialised on first use of create, so every caller of create shares this one factory.
   */
  private static final class InstanceHolder {
    static final MqttRepository_Factory INSTANCE = new MqttRepository_Factory();
  }
}
