/*
 * Supplies InsertDefault to Dagger. It takes a Realm from the held provider on each get() and
 * passes it through newInstance, so every call constructs a fresh InsertDefault around whatever
 * Realm the provider returns.
 */
package com.garbelio.hantaiphone.db;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.realm.kotlin.Realm;

public final class InsertDefault_Factory implements Factory<InsertDefault> {
  private final Provider<Realm> realmProvider;

  public InsertDefault_Factory(Provider<Realm> realmProvider) {
    this.realmProvider = realmProvider;
  }

  @Override
  public InsertDefault get() {
    return newInstance(realmProvider.get());
  }

  public static InsertDefault_Factory create(Provider<Realm> realmProvider) {
    return new InsertDefault_Factory(realmProvider);
  }

  public static InsertDefault newInstance(Realm realm) {
    return new InsertDefault(realm);
  }
}
