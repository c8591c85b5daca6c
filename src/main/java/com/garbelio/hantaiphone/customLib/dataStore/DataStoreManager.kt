/*
 * Wraps a coroutine FlowSettings store so callers read and write typed values: getters take a
 * DataKey object carrying the storage key and its default, while setters take a bare key string.
 * Lists and other objects are stored as JSON strings through the injected Json and a KSerializer.
 * A value written with setList or setClass must be read back with a key whose serializer matches,
 * or decoding fails.
 */
package com.garbelio.hantaiphone.customLib.dataStore

import com.russhwolf.settings.coroutines.FlowSettings
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

@Singleton
class DataStoreManager @Inject constructor(
    private val settings: FlowSettings,
    private val json2: Json
) {
    suspend fun hasKey(key: String) = settings.hasKey(key)
    suspend fun removeKey(key: String) = settings.remove(key)
    suspend fun clearAll() = settings.clear()
    
    suspend fun setInt(key: String, value: Int) = settings.putInt(key, value)
    suspend fun getInt(dataKey: DataKeyInt) = settings.getInt(dataKey.key, dataKey.defaultValue)
    
    suspend fun setBoolean(key: String, value: Boolean) = settings.putBoolean(key, value)
    suspend fun getBoolean(dataKey: DataKeyBoolean) = settings.getBoolean(dataKey.key, dataKey.defaultValue)

    suspend fun setString(key: String, value: String) = settings.putString(key, value)
    suspend fun getString(dataKey: DataKeyString) = settings.getString(dataKey.key, dataKey.defaultValue)

    suspend fun setFloat(key: String, value: Float) = settings.putFloat(key, value)
    suspend fun getFloat(dataKey: DataKeyFloat) = settings.getFloat(dataKey.key, dataKey.defaultValue)

    suspend fun <T> setList(key: String, list: List<T>, serializer: KSerializer<List<T>>) =
        settings.putString(key, json2.encodeToString(serializer, list))

    /**
     * When the key is absent, the default is encoded to JSON and then decoded again, so stored and
     * default values go through the same decode path; a stored string that does not fit the
     * serializer makes decodeFromString throw.
     */
    suspend fun <T> getList(dataKey: DataKeyList<T>) =
        json2.decodeFromString(
            dataKey.serializer,
            settings.getString(dataKey.key, json2.encodeToString(dataKey.serializer, dataKey.defaultValue))
        )

    suspend fun <T> setClass(key: String, value: T, serializer: KSerializer<T>) =
        settings.putString(key, json2.encodeToString(serializer, value))

    suspend fun <T> getClass(dataKey: DataKeyClass<T>) =
        json2.decodeFromString(
            dataKey.serializer,
            settings.getString(dataKey.key, json2.encodeToString(dataKey.serializer, dataKey.defaultValue))
        )


}
