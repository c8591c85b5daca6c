/*
 * Looks up the app's version name and long version code once per process and keeps the pair in
 * memory for later calls.
 */
package com.garbelio.hantaiphone.customLib.features

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log

object AppVersionCache {
    private var cachedVersion: Pair<String, Long>? = null

    fun getVersion(context: Context): Pair<String, Long> {
        // After the first call the context is ignored and the stored pair is returned.
        if (cachedVersion != null) return cachedVersion!!
        cachedVersion = try {
            val pm = context.packageManager
            // Android 13 (TIRAMISU) and later use the PackageInfoFlags overload; older releases
            // use the int-flags form.
            val pi = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pm.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0))
            } else {
                @Suppress("DEPRECATION")
                pm.getPackageInfo(context.packageName, 0)
            }
            val name = pi.versionName ?: "0.0.0"
            val code = androidx.core.content.pm.PackageInfoCompat.getLongVersionCode(pi)
            name to code
        } catch (e: Exception) {
            Log.e("androidMe", "Error fetching app version: ${e.message}")
            "0.0.0" to 1L
        }
        return cachedVersion!!
    }
}
