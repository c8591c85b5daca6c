/*
 * Tests KtorWebsocketClient against a raw ServerSocket, with the WebSocket handshake and frames
 * written by hand. The client's private coroutine scope is switched to a test dispatcher, so its
 * 10 s retry delay runs on virtual time. It is run by hand at first and later by the pump thread.
 * The first test follows a refused handshake, the retry, the config message, a text from the
 * server and stop; the second covers a cancelled caller and a dropped connection.
 */
package com.garbelio.hantaiphone.customLib.webSocket

import java.io.DataInputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketTimeoutException
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestCoroutineScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KtorWebsocketClientTest {
    /**
     * The backlog of 5 lets connections wait until the test accepts them, one per attempt.
     */
    private val server = ServerSocket(0, 5, InetAddress.getLoopbackAddress())
    /**
     * The scheduler's virtual clock is shared by the test dispatcher and by the test's
     * advanceTimeBy calls.
     */
    private val scheduler = TestCoroutineScheduler()
    private val client = KtorWebsocketClient()
    /**
     * Volatile so that the pump thread sees the false written in teardown and its loop ends.
     */
    @Volatile private var running = true
    // The client's retry loop runs on the scheduler's virtual clock, so its 10 s wait costs no real time.
    private val pump = thread(start = false) { while (running) { scheduler.runCurrent(); Thread.sleep(5) } }

    init {
        // Only the dispatcher is replaced; the rest of the scope's context, such as its Job, stays
        // as it was.
        val scope = KtorWebsocketClient::class.java.getDeclaredField("webSocketScope").apply { isAccessible = true }
        scope.set(client, CoroutineScope((scope.get(client) as CoroutineScope).coroutineContext + StandardTestDispatcher(scheduler)))
    }

    @After
    fun stop() {
        // The pump loop is stopped and joined before the server closes, so no coroutine still runs
        // on the test dispatcher after teardown.
        running = false
        pump.join()
        server.close()
    }

    /** Accepts the next connection and answers its opening handshake: switching to WebSocket, or refusing. */
    private fun handshake(accept: Boolean): Socket {
        // The timeout makes a stalled client fail the test instead of blocking it.
        val peer = server.accept().apply { soTimeout = 5000 }
        val head = StringBuilder()
        // The request head is read one byte at a time until the blank line, so no frame bytes
        // after it are consumed.
        while (!head.endsWith("\r\n\r\n")) head.append(peer.getInputStream().read().toChar())
        val key = Regex("Sec-WebSocket-Key: *(\\S+)", RegexOption.IGNORE_CASE).find(head)!!.groupValues[1]
        // The accept value is the Base64 SHA-1 of the client's key joined to the fixed GUID of the
        // WebSocket standard, which the client checks.
        val answer = Base64.getEncoder().encodeToString(
            MessageDigest.getInstance("SHA-1").digest("${key}258EAFA5-E914-47DA-95CA-C5AB0DC85B11".toByteArray()))
        // Accepting sends 101 with the upgrade headers; refusing sends a 403 with an empty body.
        peer.getOutputStream().write((if (accept) "HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\n" +
            "Connection: Upgrade\r\nSec-WebSocket-Accept: $answer\r\n\r\n" else "HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n").toByteArray())
        return peer
    }

    /** Reads one (masked) frame from the client: its opcode and payload. */
    private fun Socket.frame(): Pair<Int, String> {
        val input = DataInputStream(getInputStream())
        // The low four bits of the first byte hold the opcode, such as 1 for text and 8 for close.
        val opcode = input.readUnsignedByte() and 0x0f
        // Seven bits give the length; 126 means a 16-bit length follows, enough for the short
        // frames in these tests.
        val length = (input.readUnsignedByte() and 0x7f).let { if (it == 126) input.readUnsignedShort() else it }
        // Frames from a client always carry a 4-byte mask, which comes before the payload.
        val mask = ByteArray(4).also(input::readFully)
        val data = ByteArray(length).also(input::readFully)
        // Each payload byte is XORed with mask byte index % 4 to get the text back.
        return opcode to String(ByteArray(length) { (data[it].toInt() xor mask[it % 4].toInt()).toByte() })
    }

    @Test
    fun retriesTenSecondsAfterAFailureThenSendsConfigPassesTextAndStopsWithEof() = runBlocking {
        val states = LinkedBlockingQueue<String>()
        val received = LinkedBlockingQueue<String>()
        val url = "ws://127.0.0.1:${server.localPort}/"
        // connect runs on an IO thread because it keeps going for the life of the connection and
        // its retries.
        launch(Dispatchers.IO) { client.connect(url, { up, text -> states += "$up $text" }) { received += it } }
        fun next() = states.poll(5, TimeUnit.SECONDS)

        // The first attempt is refused with 403, which the client reports as a handshake failure.
        handshake(accept = false).close()
        assertEquals("false Handshake exception, expected status code 101 but was 403", next())
        assertEquals("false Reconnecting to websocket in 10000ms...", next())
        // The retry closes what is left, then waits its 10 s on the scheduler.
        val deadline = System.currentTimeMillis() + 5000
        // The pump isn't running yet, so the test runs the scheduler by hand until the closing
        // state shows up.
        while (states.isEmpty() && System.currentTimeMillis() < deadline) scheduler.runCurrent()
        assertEquals("false Closing websocket session...", next())
        // From here on the pump thread runs due coroutines, while the test moves the virtual
        // clock.
        pump.start()
        // 9,999 ms of virtual time leaves 1 ms to go, so no new connection may arrive; the 300 ms
        // accept timeout shows it doesn't.
        scheduler.advanceTimeBy(9_999)
        server.soTimeout = 300
        assertThrows(SocketTimeoutException::class.java) { server.accept() }

        // The last millisecond ends the wait, and the client connects again.
        scheduler.advanceTimeBy(1)
        server.soTimeout = 5000
        val peer = handshake(accept = true)
        assertEquals("true Connected to websocket at $url", next())
        // The client's first frame is text (opcode 1) carrying the config with its sample rate.
        assertEquals(1 to "{ \"config\" : { \"sample_rate\" : 16000 } }", peer.frame())
        // 0x81 marks a final text frame, and 9 is the unmasked length of the message from the
        // server.
        peer.getOutputStream().write(byteArrayOf(0x81.toByte(), 9) + "\$-OO5012#".toByteArray())
        assertEquals("\$-OO5012#", received.poll(5, TimeUnit.SECONDS))

        client.stop()
        assertEquals("false Closing websocket session...", next())
        // On stop, the client first sends an eof text frame and then a close frame (opcode 8).
        assertEquals(1 to "{\"eof\": true}", peer.frame())
        assertEquals(8, peer.frame().first)
        peer.close()
    }

    @Test
    fun aCancelledCallerIsNotRetriedAndADroppedSessionStillStops() = runBlocking {
        val states = LinkedBlockingQueue<String>()
        val url = "ws://127.0.0.1:${server.localPort}/"
        fun connect() = launch(Dispatchers.IO) { client.connect(url, { up, text -> states += "$up $text" }) {} }
        fun next() = states.poll(5, TimeUnit.SECONDS)

        // The owner of a standing connection is cancelled: connect ends there, with no retry.
        val owner = connect()
        val first = handshake(accept = true)
        assertEquals("true Connected to websocket at $url", next())
        // Cancelling the owner ends connect; no state is reported, which shows no retry was
        // started.
        owner.cancelAndJoin()
        assertEquals(emptyList<String>(), states.toList())
        first.close()

        // A connection that drops leaves its session set: stopping it then still closes it.
        val caller = connect()
        val dropped = handshake(accept = true)
        assertEquals("true Connected to websocket at $url", next())
        // The config frame is read first, proving the session got going before it drops.
        assertEquals(1, dropped.frame().first)
        // Linger 0 makes close reset the connection at once instead of closing it in order.
        dropped.setSoLinger(true, 0)
        dropped.close()
        // The dropped connection must end connect within 5 s.
        withTimeout(5_000) { caller.join() }
        // A while later, once the client has taken the session down.
        delay(1_000)
        client.stop()
        // Only the last state is checked, as other states may come before it once the session is
        // gone.
        assertEquals("false Closing websocket session...", states.last())
    }
}
