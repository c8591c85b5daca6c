/*
 * Builds CustomToast objects for Dagger: get takes a Context from the stored provider and hands it
 * to newInstance, which constructs the toast.
 */
package com.garbelio.hantaiphone.customLib.toast;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CustomToast_Factory implements Factory<CustomToast> {
  private final Provider<Context> contextProvider;

  public CustomToast_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CustomToast get() {
    // The Context is fetched again on every call, and a new CustomToast is returned each time.
    return newInstance(contextProvider.get());
  }

  public static CustomToast_Factory create(Provider<Context> contextProvider) {
    return new CustomToast_Factory(contextProvider);
  }

  public static CustomToast newInstance(Context context) {
    return new CustomToast(context);
  }
}
