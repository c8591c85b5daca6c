/*
 * Drives the serial service through a socat PTY pair and checks how it cuts incoming chunks into
 * messages. A new frame start drops an unfinished frame, and each line of a frame is passed on as
 * a message of its own. Destroying the service clears its serial connection flag.
 */
package com.garbelio.hantaiphone.data.services.serial

import com.garbelio.hantaiphone.customLib.dataStore.DataStoreKeys
import java.util.Collections
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SerialConnectionTest {
    private val pty = PtyPair()
    private val connection = Robolectric.buildService(SerialConnection::class.java)

    @After
    fun stop() {
        connection.destroy()
        pty.close()
    }

    @Test
    fun aFrameStartDropsTheUnfinishedOneAndEachLineOfAFrameIsPassedOn() = runBlocking {
        val service = connection.create().get()
        // Stored before the start command below, so the service starts with the PTY's panel end as
        // its selected port.
        service.dataStoreManager.setString(DataStoreKeys.serialPathSelected.key, pty.panel)
        val passed = Collections.synchronizedList(ArrayList<String>())
        // UNDISPATCHED subscribes the collector before anything is sent.
        val collecting = launch(start = CoroutineStart.UNDISPATCHED) { service.repository.receiveData.collect { passed += it.massage } }
        connection.startCommand(0, 1)
        withTimeout(10_000) { while (!service.connectionRepository.conSerial.value) delay(20) }

        // Expected trace: "@old" is still unfinished when "$new-" starts a frame, so it is
        // dropped. "$new-" and "part#" join into "$new-part#". The last chunk splits at its line
        // ends into "@L1" and "@L2#".
        pty.send("@old", "\$new-", "part#", "@L1\n@L2#\r\n")
        withTimeout(10_000) { while (passed.size < 3) delay(20) }
        collecting.cancel()
        assertEquals(listOf("\$new-part#", "@L1", "@L2#"), passed)

        // Destroyed, the service closes its port.
        connection.destroy()
        assertEquals(false, service.connectionRepository.conSerial.value)
    }
}
