package com.garbelio.hantaiphone.di

import android.content.Context
import com.garbelio.hantaiphone.customLib.features.RealmEncryptionManager
import com.garbelio.hantaiphone.db.RealmSchema
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import io.realm.kotlin.Realm
import io.realm.kotlin.RealmConfiguration

@Module
@InstallIn(SingletonComponent::class)
object RealmModule {
    /**
     * Not scoped as a singleton, so every injection opens a new Realm instance.
     */
    @Provides
    fun provideDatabase(@ApplicationContext context: Context):Realm {
        // create and store the encryption key on first use
        RealmEncryptionManager.generateAndStoreRealmKeyIfNeeded(context)
        // The same key is needed on every open to read the encrypted file.
        val config = RealmConfiguration.Builder(schema = RealmSchema.schema)
            .name("hanta_iphone_db")
            // Beside the key file, as Android's default: a host's default (its working directory)
            // would outlive the key and leave a file the next key cannot open.
            .directory(context.filesDir.path)
            .schemaVersion(1)
            .encryptionKey(RealmEncryptionManager.getRealmKey(context))
            .deleteRealmIfMigrationNeeded()
            .build()
        return Realm.open(config)
    }
}
