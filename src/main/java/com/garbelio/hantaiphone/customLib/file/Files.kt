/*
 * Builds File objects under the app's files and cache directories, under the shared storage
 * Download folder, and opens asset streams. The folder helpers call mkdirs before returning and
 * ignore its result. Deletion logs each outcome under the androidMe tag.
 */
package com.garbelio.hantaiphone.customLib.file

import android.content.Context
import android.os.Build
import android.os.Environment
import android.util.Log
import androidx.annotation.RequiresApi
import java.io.File
import java.io.InputStream
import java.nio.file.Paths

object Files {

    fun getAssetFile(context: Context, fileName: String): InputStream {
        return context.assets.open(fileName)
    }

    /* Internal Storage */
    private fun getInternalFile(context: Context, fileName: String): File {
        return File(context.filesDir, fileName)
    }

    fun getInternalFolder(context: Context, folderName: String): File {
        val folder = File(context.filesDir, folderName)
        if (!folder.exists()) folder.mkdirs()
        return folder
    }

    fun getFileInInternalFolder(context: Context, folderPath: String, fileName: String): File {
        val folder = getInternalFolder(context, folderPath)
        return File(folder, fileName)
    }

    /* Cache Storage */
    fun getCacheFile(context: Context, fileName: String): File {
        return File(context.cacheDir, fileName)
    }

    private fun getCacheFolder(context: Context, folderName: String): File {
        val folder = File(context.cacheDir, folderName)
        if (!folder.exists()) folder.mkdirs()
        return folder
    }

    fun getFileInCacheFolder(context: Context, folderPath: String, fileName: String): File {
        val folder = getCacheFolder(context, folderPath)
        return File(folder, fileName)
    }

    /* External Storage */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun getExternalFolder(folderName: String): File {
        // Resolves to the external storage root plus Download/folderName, e.g. "logs" gives
        // .../Download/logs; a nested name such as "a/b" creates each level.
        val folder = File(Environment.getExternalStorageDirectory(), "Download/$folderName")
        if (!folder.exists()) folder.mkdirs()
        return folder
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun getFileInExternalFolder(folderName: String, fileName: String): File {
        val folder = getExternalFolder(folderName)
        return File(folder, fileName)
    }

    /* Utility Functions */
    fun exist(filePath: String): Boolean {
        // Uses java.nio.file instead of File.exists; that package is available only from API 26 on
        // Android.
        return java.nio.file.Files.exists(Paths.get(filePath))
    }

    fun delete(filePath: String) {
        val file = File(filePath)
        if (file.exists()) {
            if (file.isDirectory) {
                // deleteRecursive removes only these direct children and does not descend further,
                // so a child folder that still holds files fails to delete and so does this
                // folder.
                file.listFiles()?.forEach { deleteRecursive(it.absolutePath) }
            }
            if (file.delete()) {
                Log.d("androidMe", "✅ File deleted: $filePath")
            } else {
                Log.d("androidMe", "❌ Failed to delete file: $filePath")
            }
        } else {
            Log.d("androidMe", "⚠️ File not found: $filePath")
        }
    }

    private fun deleteRecursive(filePath: String) {
        File(filePath).takeIf { it.exists() }?.let {
            if (it.delete()) Log.d("androidMe", "✅ File deleted: $filePath")
            else Log.d("androidMe", "❌ Failed to delete file: $filePath")
        }
    }

    fun copy() {}
}
