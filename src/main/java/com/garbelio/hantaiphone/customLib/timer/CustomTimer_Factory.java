/*
 * Supplies CustomTimer objects to Dagger: get and newInstance build a new CustomTimer on each
 * call.
 */
package com.garbelio.hantaiphone.customLib.timer;

import dagger.internal.Factory;

public final class CustomTimer_Factory implements Factory<CustomTimer> {
  @Override
  public CustomTimer get() {
    return newInstance();
  }

  public static CustomTimer_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CustomTimer newInstance() {
    return new CustomTimer();
  }

  /**
   * The JVM initialises this holder class only on first use, so the single factory that create
   * returns is built lazily.
   */
  private static final class InstanceHolder {
    static final CustomTimer_Factory INSTANCE = new CustomTimer_Factory();
  }
}
