/*
 * Supplies FlowSettings to Dagger from DataStoreModule.provideSettings. An Android Context is
 * first resolved from the held provider and then passed to the module. The result goes through
 * checkNotNullFromProvides, so a null from the module throws instead of being returned.
 */
package com.garbelio.hantaiphone.di;

import android.content.Context;

import com.russhwolf.settings.coroutines.FlowSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class DataStoreModule_ProvideSettingsFactory implements Factory<FlowSettings> {
  private final Provider<Context> contextProvider;

  public DataStoreModule_ProvideSettingsFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FlowSettings get() {
    // The Context is fetched and the module is called again on every get(). Any reuse of one
    // settings object has to come from scoping outside this factory.
    return provideSettings(contextProvider.get());
  }

  public static DataStoreModule_ProvideSettingsFactory create(Provider<Context> contextProvider) {
    return new DataStoreModule_ProvideSettingsFactory(contextProvider);
  }

  public static FlowSettings provideSettings(Context context) {
    return Preconditions.checkNotNullFromProvides(DataStoreModule.INSTANCE.provideSettings(context));
  }
}
