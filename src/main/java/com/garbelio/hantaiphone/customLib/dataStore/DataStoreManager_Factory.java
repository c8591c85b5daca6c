/*
 * Creates DataStoreManager objects for dependency injection. Each get call pulls a FlowSettings
 * and a Json from the stored providers and hands them to newInstance, so every call builds a new
 * manager.
 */
package com.garbelio.hantaiphone.customLib.dataStore;

import com.russhwolf.settings.coroutines.FlowSettings;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.serialization.json.Json;

public final class DataStoreManager_Factory implements Factory<DataStoreManager> {
  private final Provider<FlowSettings> settingsProvider;

  private final Provider<Json> json2Provider;

  public DataStoreManager_Factory(Provider<FlowSettings> settingsProvider,
      Provider<Json> json2Provider) {
    this.settingsProvider = settingsProvider;
    this.json2Provider = json2Provider;
  }

  @Override
  public DataStoreManager get() {
    return newInstance(settingsProvider.get(), json2Provider.get());
  }

  /**
   * Same result as calling the constructor directly.
   */
  public static DataStoreManager_Factory create(Provider<FlowSettings> settingsProvider,
      Provider<Json> json2Provider) {
    return new DataStoreManager_Factory(settingsProvider, json2Provider);
  }

  /**
   * Lets callers that already hold both values build a manager without a factory.
   */
  public static DataStoreManager newInstance(FlowSettings settings, Json json2) {
    return new DataStoreManager(settings, json2);
  }
}
