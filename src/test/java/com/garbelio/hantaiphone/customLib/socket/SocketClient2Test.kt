/*
 * Tests SocketClient2 against a loopback ServerSocket. The connect callback reports each address
 * it tries, text messages arrive through receiveMessages with the line ending removed, send writes
 * the raw text, and close2 ends the connection so the peer reads end of stream. The other tests
 * cover sending from inside the connect callback and a receive flow that must finish when the
 * server hangs up.
 */
package com.garbelio.hantaiphone.customLib.socket

import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CompletableFuture
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SocketClient2Test {
    /**
     * A backlog of 1 is enough, as only one connection comes in at a time, and the system queues
     * it until the test calls accept.
     */
    private val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
    private val client = SocketClient2()

    @After
    fun stop() {
        // close2 also runs in the first test; a second call here must not fail.
        client.close2()
        server.close()
    }

    @Test
    fun fallsBackToTheSecondAddressThenReceivesSendsAndCloses() = runBlocking {
        // The port is bound and released, so connecting to it is refused.
        val closed = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        val states = LinkedBlockingQueue<Pair<Boolean, String>>()
        client.connect("127.0.0.1", closed, "127.0.0.1", server.localPort) { up, text -> states += up to text }
        // The failure message has the error, then " -__- " and the address that was tried.
        assertEquals(false to "Connection refused -__- 127.0.0.1:$closed", states.poll(5, TimeUnit.SECONDS))
        assertEquals(true to "127.0.0.1:${server.localPort}", states.poll(5, TimeUnit.SECONDS))

        // The connection was already queued by the system, so accept returns at once; the 5 s
        // timeout stops reads from hanging.
        val peer = server.accept().apply { soTimeout = 5000 }
        peer.getOutputStream().write("\$-OO5012#\r\n".toByteArray())
        // The peer sent "\r\n" after the message, but the flow gives the message without it.
        assertEquals("\$-OO5012#", withTimeout(5000) { client.receiveMessages().first() })
        client.send("\$-OOI0121#")
        // readNBytes(10) reads exactly the message's length, so extra bytes such as a line ending
        // would not be seen here.
        assertEquals("\$-OOI0121#", String(peer.getInputStream().readNBytes(10)))
        client.close2()
        // -1 means end of stream: close2 really closed the socket.
        assertEquals(-1, peer.getInputStream().read())
    }

    @Test
    fun theConnectCallbackCanAlreadySend() {
        runBlocking {
            // The callback calls send through a nested runBlocking, so the connection must already
            // be able to write by the time it reports up.
            client.connect("127.0.0.1", server.localPort, "", 0) { up, _ -> if (up) runBlocking { client.send("\$-OOI0121#") } }
        }
        server.accept().apply { soTimeout = 5000 }.use { assertEquals("\$-OOI0121#", String(it.getInputStream().readNBytes(10))) }
    }

    @Test
    fun receiveFlowCompletesWhenTheServerHangsUp() {
        runBlocking { client.connect("127.0.0.1", server.localPort, "", 0) { _, _ -> } }
        // The server sends one message and closes at once, so the stream ends right after it.
        server.accept().use { it.getOutputStream().write("\$-OO5012#".toByteArray()) }
        // Collected on its own thread: a loop that spins at the end of the stream never suspends.
        val received = CompletableFuture.supplyAsync { runBlocking { client.receiveMessages().toList() } }
        assertEquals(listOf("\$-OO5012#"), received.get(5, TimeUnit.SECONDS))
    }
}
