/*
 * Builds Linphone objects for Dagger: get fetches a Context from the stored provider and passes it
 * to newInstance, which constructs a fresh Linphone.
 */
package com.garbelio.hantaiphone.customLib.linphone;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class Linphone_Factory implements Factory<Linphone> {
  private final Provider<Context> contextProvider;

  public Linphone_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Linphone get() {
    // Each call builds a new Linphone; this factory caches nothing.
    return newInstance(contextProvider.get());
  }

  public static Linphone_Factory create(Provider<Context> contextProvider) {
    return new Linphone_Factory(contextProvider);
  }

  public static Linphone newInstance(Context context) {
    return new Linphone(context);
  }
}
