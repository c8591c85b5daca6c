/*
 * Supplies RingIphone objects to Dagger: create() hands back one shared factory instance, and
 * every get() or newInstance() call builds a new RingIphone with no arguments.
 */
package com.garbelio.hantaiphone.domain.checkData;

import dagger.internal.Factory;

public final class RingIphone_Factory implements Factory<RingIphone> {
  @Override
  public RingIphone get() {
    return newInstance();
  }

  public static RingIphone_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RingIphone newInstance() {
    return new RingIphone();
  }

  private static final class InstanceHolder {
    static final RingIphone_Factory INSTANCE = new RingIphone_Factory();
  }
}
