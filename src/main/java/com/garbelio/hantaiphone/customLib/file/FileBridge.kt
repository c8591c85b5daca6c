/*
 * Gives injected callers one entry point to files in internal, cache, external Download and asset
 * storage, passing each path build to the Files object. The folder helpers there create a missing
 * folder, so existence checks and path queries can also leave empty directories behind.
 * copyFromAsset joins an asset stream with a destination chosen by FilesEnum and copies the bytes
 * across.
 */
package com.garbelio.hantaiphone.customLib.file

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FileBridge @Inject constructor(@ApplicationContext private val context: Context) {

    /* Internal Storage Functions */
    fun existInternalFile(folderName: String, fileName: String): Boolean {
        val path = Files.getFileInInternalFolder(context, folderName, fileName).absolutePath
        return Files.exist(path)
    }

    /**
     * Reads the whole file as UTF-8 text; only the folder is created beforehand, so a missing file
     * throws.
     */
    fun openInternalFile(folderName: String, fileName: String): String {
        val file = Files.getFileInInternalFolder(context, folderName, fileName)
        return file.readText()
    }

    fun openInternalFile2(folderName: String, fileName: String): File {
        return Files.getFileInInternalFolder(context, folderName, fileName)
    }

    fun openInternalString(folderName: String, fileName: String): String {
        return Files.getFileInInternalFolder(context, folderName, fileName).absolutePath
    }

    fun getInternalFolder(folderName: String): String {
        return Files.getInternalFolder(context, folderName).absolutePath
    }

    /**
     * Deletes the entry at folderName/fileName, not the folder itself; if that entry is a
     * directory, Files.delete removes its direct children first.
     */
    fun deleteInternalFolder(folderName: String, fileName: String) {
        Files.delete(Files.getFileInInternalFolder(context, folderName, fileName).absolutePath)
    }

    /* Cache Storage Functions */
    fun openCacheFile(folderName: String, fileName: String): File {
        return Files.getFileInCacheFolder(context, folderName, fileName)
    }

    fun existCacheFile(folderName: String, fileName: String): Boolean {
        val path = Files.getFileInCacheFolder(context, folderName, fileName).absolutePath
        return Files.exist(path)
    }

    fun openCacheFileString(folderName: String, fileName: String): String {
        return Files.getFileInCacheFolder(context, folderName, fileName).absolutePath
    }

    /* External Storage Functions */
    fun existExternalFile(folderName: String, fileName: String): Boolean {
        val path = Files.getFileInExternalFolder(folderName, fileName).absolutePath
        return Files.exist(path)
    }

    fun openExternalFile2(folderName: String, fileName: String): File {
        return Files.getFileInExternalFolder(folderName, fileName)
    }

    fun openExternalString(folderName: String, fileName: String): String {
        return Files.getFileInExternalFolder(folderName, fileName).absolutePath
    }

    /* Asset File Functions */
    fun openAssetFile(folderName: String, fileName: String): InputStream {
        // A blank folder name reads from the asset root; otherwise the parts are joined with a
        // slash, e.g. "fonts" and "a.ttf" give "fonts/a.ttf".
        return if (folderName.isNotBlank()) {
            Files.getAssetFile(context, "$folderName/$fileName")
        } else {
            Files.getAssetFile(context, fileName)
        }
    }

    /* Copy Functions */
    @RequiresApi(Build.VERSION_CODES.M)
    fun copyFromAsset(
        folderAssetName: String, fileAssetName: String,
        filesEnum: FilesEnum, folderDisName: String, fileDisName: String
    ) {
        try {
            openAssetFile(folderAssetName, fileAssetName).use { inputStream ->
                val outputFile = when (filesEnum) {
                    FilesEnum.INTERNAL -> openInternalFile2(folderDisName, fileDisName)
                    FilesEnum.EXTERNAL -> openExternalFile2(folderDisName, fileDisName)
                    // ASSET as a destination writes into internal storage, since assets cannot be
                    // written at runtime.
                    FilesEnum.ASSET -> openInternalFile2(folderDisName, fileDisName)
                    FilesEnum.CACHE_INTERNAL -> openCacheFile(folderDisName, fileDisName)
                }
                // FileOutputStream creates or truncates the destination; its parent folder already
                // exists because the open helpers create it.
                FileOutputStream(outputFile).use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
        } catch (e: Exception) {
            // Any failure, such as a missing asset or an unwritable external path, is only logged,
            // so callers cannot tell whether the copy happened.
            Log.e("androidMe", "copyFromAsset: ${e.message}")
        }
    }
}
