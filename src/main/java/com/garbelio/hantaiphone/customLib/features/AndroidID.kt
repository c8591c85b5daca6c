/*
 * Builds a device identifier string from the system ANDROID_ID setting, in two formats.
 */
package com.garbelio.hantaiphone.customLib.features

import android.content.ContentResolver
import android.provider.Settings

class AndroidID {
    companion object {
        var cachedID = ""
    }
    /**
     * Example: an ID "abc123" gives "Iabc12", which is also kept in cachedID; only this method
     * sets cachedID.
     */
    fun getAndroidID(contentResolver: ContentResolver): String {
        val androidID = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        // Drop the last character and prefix with "I"
        cachedID = androidID.dropLast(1)
        cachedID = "I$cachedID"
        return cachedID
    }

    /**
     * Keeps the full ID, separated from "I" by a space.
     */
    fun getAndroidID2(contentResolver: ContentResolver): String {
        val androidID = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        return "I $androidID"
    }
}
