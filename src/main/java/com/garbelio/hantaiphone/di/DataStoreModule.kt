/*
 * Provides app-wide singletons for key-value settings, backed by a Preferences DataStore file
 * named hanta_settings, and for a shared Json configuration.
 */
package com.garbelio.hantaiphone.di

import android.content.Context
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.preferencesDataStoreFile
import com.russhwolf.settings.coroutines.FlowSettings
import com.russhwolf.settings.datastore.DataStoreSettings
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.serialization.json.Json

@Module
@InstallIn(SingletonComponent::class)
object DataStoreModule {
    @Provides
    @Singleton
    fun provideSettings(@ApplicationContext context: Context): FlowSettings {
        return DataStoreSettings(
            datastore = PreferenceDataStoreFactory.create(
                produceFile = {context.preferencesDataStoreFile("hanta_settings")}
            )
        )
    }

    @Provides
    @Singleton
    fun provideJson():Json= Json {
        encodeDefaults = true
        ignoreUnknownKeys = true
    }
}
