/*
 * Declares typed keys for the app's stored settings. Each key pairs a name with its default, and
 * list and class keys also carry the kotlinx.serialization serializer that converts the value both
 * ways. DataStoreKeys gathers the instances, so every reader and writer uses the same name and
 * default.
 */
package com.garbelio.hantaiphone.customLib.dataStore

import com.garbelio.hantaiphone.presenter.ui.setting.ip.utils.IpData
import com.garbelio.hantaiphone.presenter.ui.setting.iphone._utils.IphoneName
import com.garbelio.hantaiphone.presenter.ui.setting.iphone._utils.IphoneTypeEnum
import com.garbelio.hantaiphone.presenter.ui.setting.password._utils.PasswordData
import com.garbelio.hantaiphone.presenter.ui.setting.password._utils.PasswordEnum
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * A stored setting: its key, the value read while nothing is stored, and for lists and classes the
 * serializer of the JSON string it is kept as.
 */
data class DataKeyInt(val key: String, val defaultValue: Int)
data class DataKeyBoolean(val key: String, val defaultValue: Boolean)
data class DataKeyString(val key: String, val defaultValue: String)
data class DataKeyFloat(val key: String, val defaultValue: Float)
data class DataKeyList<T>(val key: String, val defaultValue: List<T>, val serializer: KSerializer<List<T>>)
data class DataKeyClass<T>(val key: String, val defaultValue: T, val serializer: KSerializer<T>)

/**
 * Every key the app stores. The defaults are the values the view models show before loading.
 */
object DataStoreKeys {
    /**
     * The default holds two empty strings, so a list read before anything is stored still has two
     * entries.
     */
    val serialAllPath = DataKeyList("serialAllPath", listOf("", ""), ListSerializer(String.serializer()))
    val serialEnable = DataKeyBoolean("serialEnable", true)
    val serialPathSelected = DataKeyString("serialPathSelected", "")
    /**
     * The three addresses share one default: every text field empty and the flag false.
     */
    val gatewayIP = DataKeyClass("gatewayIP", IpData("", "", "", "", false), IpData.serializer())
    val iphoneIP = DataKeyClass("iphoneIP", IpData("", "", "", "", false), IpData.serializer())
    val elevatorIP = DataKeyClass("elevatorIP", IpData("", "", "", "", false), IpData.serializer())
    /**
     * The default type is IphoneTypeEnum.NONE, with the text "0" in the third field.
     */
    val iphoneType = DataKeyClass("iphoneType", IphoneName("", IphoneTypeEnum.NONE, "0", false), IphoneName.serializer())
    /**
     * PasswordEnum.NONE with three empty strings is what a reader gets while no password setting
     * is stored.
     */
    val passwordType = DataKeyClass("passwordType", PasswordData(PasswordEnum.NONE, "", "", ""), PasswordData.serializer())
}
