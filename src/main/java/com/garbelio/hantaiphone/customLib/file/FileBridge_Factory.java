/*
 * Creates FileBridge objects. Each get call asks the stored Context provider for a context, and
 * newInstance then builds a separate FileBridge for that call.
 */
package com.garbelio.hantaiphone.customLib.file;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FileBridge_Factory implements Factory<FileBridge> {
  private final Provider<Context> contextProvider;

  public FileBridge_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FileBridge get() {
    return newInstance(contextProvider.get());
  }

  public static FileBridge_Factory create(Provider<Context> contextProvider) {
    return new FileBridge_Factory(contextProvider);
  }

  public static FileBridge newInstance(Context context) {
    return new FileBridge(context);
  }
}
