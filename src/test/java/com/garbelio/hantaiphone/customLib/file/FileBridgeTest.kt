/*
 * Checks FileBridge against Robolectric's application. An asset is copied to internal storage, the
 * cache and external storage, each copy is checked to exist and to hold the asset's text, and then
 * the internal folder is removed. The same folder and file names are used for all three places, so
 * only the target chosen through FilesEnum sets where each copy goes.
 */
package com.garbelio.hantaiphone.customLib.file

import android.os.Environment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FileBridgeTest {
    @Test
    fun copiesAnAssetToInternalCacheAndExternalFilesThenDeletesTheInternalFolder() {
        val files = FileBridge(RuntimeEnvironment.getApplication())
        // An empty folder means the asset sits at the root of the assets, and use closes the
        // stream after reading.
        val asset = files.openAssetFile("", "mqtt_setting.properties").use { it.readBytes().decodeToString() }
        assertTrue(asset.isNotBlank())
        // This checks that the internal copy is absent at the start, so the later true result can
        // only come from copyFromAsset.
        assertFalse(files.existInternalFile("update/conf", "mqtt.properties"))

        // The same copy runs once per target, and only FilesEnum changes between the three calls.
        for (where in listOf(FilesEnum.INTERNAL, FilesEnum.CACHE_INTERNAL, FilesEnum.EXTERNAL))
            files.copyFromAsset("", "mqtt_setting.properties", where, "update/conf", "mqtt.properties")
        assertTrue(files.existInternalFile("update/conf", "mqtt.properties"))
        assertEquals(asset, files.openInternalFile("update/conf", "mqtt.properties"))
        assertTrue(files.existCacheFile("update/conf", "mqtt.properties"))
        assertEquals(asset, files.openCacheFile("update/conf", "mqtt.properties").readText())
        assertTrue(files.existExternalFile("update/conf", "mqtt.properties"))
        val external = files.openExternalFile2("update/conf", "mqtt.properties")
        // The external copy lands under Download in the external storage directory, with the given
        // folder path below it.
        assertEquals(File(Environment.getExternalStorageDirectory(), "Download/update/conf/mqtt.properties"), external)
        assertEquals(asset, external.readText())

        // After the delete, the "conf" entry under "update" is no longer reported as an existing
        // internal file.
        files.deleteInternalFolder("update", "conf")
        assertFalse(files.existInternalFile("update", "conf"))
    }
}
