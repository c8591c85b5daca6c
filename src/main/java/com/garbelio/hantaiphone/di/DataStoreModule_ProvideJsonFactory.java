/*
 * Hands Dagger the Json instance that DataStoreModule.provideJson returns. The factory holds no
 * state, so create always returns one shared factory kept in a nested holder class.
 */
package com.garbelio.hantaiphone.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.serialization.json.Json;

public final class DataStoreModule_ProvideJsonFactory implements Factory<Json> {
  @Override
  public Json get() {
    return provideJson();
  }

  public static DataStoreModule_ProvideJsonFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Json provideJson() {
    // checkNotNullFromProvides throws if the module returns null rather than letting a null into
    // the graph.
    return Preconditions.checkNotNullFromProvides(DataStoreModule.INSTANCE.provideJson());
  }

  /**
   * The JVM creates INSTANCE on the holder's first use, which is the first create() call, and
   * class initialisation makes that single creation thread-safe.
   */
  private static final class InstanceHolder {
    static final DataStoreModule_ProvideJsonFactory INSTANCE = new DataStoreModule_ProvideJsonFactory();
  }
}
