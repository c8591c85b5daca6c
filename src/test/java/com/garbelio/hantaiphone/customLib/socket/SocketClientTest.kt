/*
 * Tests SocketClient's fallback from the first address to the second, and that stopping a
 * collection of receiveMessages does not close the connection. connect is run for each case and
 * reports each result as true or false together with the text before the first colon.
 */
package com.garbelio.hantaiphone.customLib.socket

import java.net.InetAddress
import java.net.ServerSocket
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SocketClientTest {
    /** Listens on 127.0.0.1 only: 127.0.0.2 and 127.0.0.3 on its port refuse. */
    private val server = ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))
    /**
     * Every case uses this one port for the first address, so only the host decides whether it
     * connects.
     */
    private val port = server.localPort

    @After
    fun stop() = server.close()

    /** What connect reports, each result with the first words of its message. */
    private fun connect(ip1: String, ip2: String, port2: Int): List<String> = runBlocking {
        val reports = ArrayList<String>()
        val client = SocketClient()
        // Only the text before the first colon is kept, so addresses and error details can't
        // change the result.
        client.connect(ip1, port, ip2, port2) { ok, message -> reports += "$ok ${message.substringBefore(":")}" }
        // The client is closed before returning, so cases don't leave connections open for the
        // next one.
        client.close2()
        reports
    }

    @Test
    fun ip2IsTriedOnceWhenIp1FailsAndOnlyWhenItAndItsPortAreSet() {
        // The first address fails and the second is tried once: one failure report, then one
        // success.
        assertEquals(listOf("false Primary failed", "true Connected to 127.0.0.1"), connect("127.0.0.2", "127.0.0.1", port))
        // When both fail there are exactly two reports, so the second address isn't tried more
        // than once.
        assertEquals(listOf("false Primary failed", "false Connection failed"), connect("127.0.0.2", "127.0.0.3", port))
        // With the second address empty it is never tried, so only one report is made.
        assertEquals(listOf("false Connection failed"), connect("127.0.0.2", "", port))
        // A port of 0 also turns the fallback off, even though the address would connect.
        assertEquals(listOf("false Connection failed"), connect("127.0.0.2", "127.0.0.1", 0))
    }

    @Test
    fun aCollectorThatStopsLeavesTheConnectionUp() = runBlocking {
        val client = SocketClient()
        client.connect("127.0.0.1", port, "", 0) { _, _ -> }
        server.accept().apply { soTimeout = 5000 }.use { peer ->
            peer.getOutputStream().write("\$-OO5012#".toByteArray())
            // first() stops collecting after one message; the assertions below check the socket
            // stayed up.
            assertEquals("\$-OO5012#", client.receiveMessages().first())
            assertTrue(client.isConnected.value)
            client.send("\$-OOI0121#")
            assertEquals("\$-OOI0121#", String(peer.getInputStream().readNBytes(10)))
        }
        // Closed outside the use block, after the peer socket is already closed.
        client.close2()
    }
}
