/*
 * Creates StartServices objects. Each get call asks the stored Context provider for a context and
 * passes it to newInstance, which constructs a new instance every time.
 */
package com.garbelio.hantaiphone.customLib.features;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class StartServices_Factory implements Factory<StartServices> {
  private final Provider<Context> contextProvider;

  public StartServices_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public StartServices get() {
    return newInstance(contextProvider.get());
  }

  public static StartServices_Factory create(Provider<Context> contextProvider) {
    return new StartServices_Factory(contextProvider);
  }

  /**
   * Lets callers that already hold a Context build one without going through a factory.
   */
  public static StartServices newInstance(Context context) {
    return new StartServices(context);
  }
}
