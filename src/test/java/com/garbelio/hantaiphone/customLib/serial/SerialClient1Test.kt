/*
 * Creates a pseudo-terminal pair with socat, opens one end with SerialClient1 and plays the device
 * on the other end through a RandomAccessFile. The test checks that bytes written by the device
 * reach the received callback and that send writes the exact frame to the device.
 */
package com.garbelio.hantaiphone.customLib.serial

import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.CompletableFuture
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SerialClient1Test {
    @get:Rule val dir = TemporaryFolder()
    private val client = SerialClient1()
    /**
     * Both handles are nullable because the test creates them, and teardown must work even if the
     * test fails before that.
     */
    private var socat: Process? = null
    private var device: RandomAccessFile? = null

    @After
    fun stop() {
        // The client closes first, then the device end, then socat is killed and waited on so the
        // pty links are removed.
        client.close()
        device?.close()
        socat?.destroy()
        socat?.waitFor()
    }

    @Test
    fun opensAPtyReceivesAndSends() {
        // A pseudo-terminal pair: the panel's port, and the device's end the test plays.
        val (panel, end) = listOf("panel", "device").map { File(dir.root, it) }
        // raw and echo=0 keep the terminal from rewriting bytes or echoing them back, so both
        // sides see exactly what was written.
        socat = ProcessBuilder("socat", "pty,raw,echo=0,link=$panel", "pty,raw,echo=0,link=$end").start()
        val deadline = System.currentTimeMillis() + 10_000
        // socat makes the links asynchronously, so the test polls every 20 ms and check fails
        // after 10 s.
        while (!panel.exists() || !end.exists()) check(System.currentTimeMillis() < deadline).also { Thread.sleep(20) }
        val device = RandomAccessFile(end.canonicalPath, "rw").also { device = it }

        val received = LinkedBlockingQueue<String>()
        // The callback is set before open, so bytes that arrive right after opening aren't lost.
        client.config { received += it }
        assertTrue(client.open(panel.canonicalPath))
        device.write("\$-OO5012#".toByteArray())
        val text = StringBuilder()
        // Data may come in several pieces, so pieces are joined until 9 characters arrive, or
        // until a 5 s wait yields nothing.
        while (text.length < 9) text.append(received.poll(5, TimeUnit.SECONDS) ?: break)
        assertEquals("\$-OO5012#", text.toString())

        client.send("\$-OOI0121#")
        // readFully blocks until all 10 bytes are read, so it runs on another thread and get
        // limits the wait to 5 s.
        val sent = CompletableFuture.supplyAsync { ByteArray(10).also(device::readFully) }
        assertEquals("\$-OOI0121#", String(sent.get(5, TimeUnit.SECONDS)))
    }
}
