/*
 * Installs the APK expected at Download/hanta_iphone.apk on external storage, choosing the route
 * by device model. Models whose name contains "a133" get a shell install through RootCode, and all
 * others get the system installer screen. Neither path checks that the file exists first.
 */
package com.garbelio.hantaiphone.customLib.features

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.util.Log
import androidx.core.content.FileProvider
import java.io.File

fun installApp(context: Context) {
    if (Func.getModel()) {
        installApk(context)
    } else {
        oldInstall(context)
    }
}

private fun installApk(context: Context) {
    val sdCardPath = Environment.getExternalStorageDirectory().toString()
    val path = "${sdCardPath}/Download/hanta_iphone.apk"
    Log.d("androidMe", "installApk: $path")
    // The -r flag replaces an already installed package and keeps its data.
    RootCode.runCmdCode(context, "pm install -r $path")
}

private fun oldInstall(context: Context) {

    val sdCardPath = Environment.getExternalStorageDirectory().toString()
    val file = File("${sdCardPath}/Download/hanta_iphone.apk")
    // The authority must match a FileProvider registered as packageName plus ".provider";
    // getUriForFile throws if the file lies outside that provider's configured paths.
    val fileUri = FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
    val intent = Intent(Intent.ACTION_VIEW)
    // The read grant lets the installer activity open the content URI.
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
    intent.setData(fileUri)
    context.startActivity(intent)
}
