/*
 * Supplies PasswordRepository to Dagger. It fetches a Realm from the provider each time get() is
 * called and builds a new repository with it. create wraps the provider, and newInstance takes the
 * Realm directly.
 */
package com.garbelio.hantaiphone.db.repository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.realm.kotlin.Realm;

public final class PasswordRepository_Factory implements Factory<PasswordRepository> {
  private final Provider<Realm> realmProvider;

  public PasswordRepository_Factory(Provider<Realm> realmProvider) {
    this.realmProvider = realmProvider;
  }

  @Override
  public PasswordRepository get() {
    return newInstance(realmProvider.get());
  }

  public static PasswordRepository_Factory create(Provider<Realm> realmProvider) {
    return new PasswordRepository_Factory(realmProvider);
  }

  public static PasswordRepository newInstance(Realm realm) {
    return new PasswordRepository(realm);
  }
}
