/*
 * Supplies Realm to Dagger from RealmModule.provideDatabase. The Android Context is resolved from
 * the held provider on each get() and passed to the module. checkNotNullFromProvides turns a null
 * from the module into an exception.
 */
package com.garbelio.hantaiphone.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.realm.kotlin.Realm;

public final class RealmModule_ProvideDatabaseFactory implements Factory<Realm> {
  private final Provider<Context> contextProvider;

  public RealmModule_ProvideDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Realm get() {
    // Every call asks the module for a Realm again. Whether a single database instance is shared
    // depends on RealmModule or on scoping applied elsewhere.
    return provideDatabase(contextProvider.get());
  }

  public static RealmModule_ProvideDatabaseFactory create(Provider<Context> contextProvider) {
    return new RealmModule_ProvideDatabaseFactory(contextProvider);
  }

  public static Realm provideDatabase(Context context) {
    return Preconditions.checkNotNullFromProvides(RealmModule.INSTANCE.provideDatabase(context));
  }
}
