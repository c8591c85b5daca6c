/*
 * Keeps one TCP connection open to a primary address, retries once at a fallback address, and
 * exposes the connection state as a StateFlow. connect holds a mutex while it tears down any
 * earlier socket and calls tryConnect, which opens the read and write channels and reports each
 * outcome through the stored callback. receiveMessages and send use those channels and set the
 * state to false on I/O errors. close2 takes the same mutex on a background scope, so it never
 * overlaps a connect.
 */
package com.garbelio.hantaiphone.customLib.socket

import android.util.Log
import io.ktor.network.selector.ActorSelectorManager
import io.ktor.network.sockets.Socket
import io.ktor.network.sockets.aSocket
import io.ktor.network.sockets.openReadChannel
import io.ktor.network.sockets.openWriteChannel
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.readAvailable
import io.ktor.utils.io.writeString
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SocketClient {
    private var ipFallback: String = ""
    private var portFallback: Int = 0
    /**
     * Allows the fallback only once per connect call: tryConnect clears it before recursing, so a
     * failing fallback ends in the else branch.
     */
    private var isFirstTry: Boolean = false

    /**
     * Set in connect before any attempt, so tryConnect always has a callback to call.
     */
    private lateinit var onConnectCallback: (Boolean, String) -> Unit

    private val connectMutex = Mutex()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * A var because closeInternal closes it and replaces it with a fresh manager after every
     * teardown.
     */
    private var selectorManager = ActorSelectorManager(Dispatchers.IO)

    private var socketConnect: Socket? = null
    private var receiveChannel: ByteReadChannel? = null
    private var sendChannel: ByteWriteChannel? = null

    private val _isConnected = MutableStateFlow(false)
    val isConnected: StateFlow<Boolean>
        get() = _isConnected.asStateFlow()

    // 1️⃣ Connect (suspend, thread-safe)
    suspend fun connect(ip: String, port: Int, ip2: String, port2: Int, onConnect: (Boolean, String) -> Unit) {
        connectMutex.withLock {
            isFirstTry = true
            onConnectCallback = onConnect

            this.ipFallback = ip2
            this.portFallback = port2

            // Runs before the new attempt, so a reconnect drops the old socket and connects
            // through the new selector.
            closeInternal()

            tryConnect(ip, port)
        }
    }

    private suspend fun tryConnect(ip: String, port: Int){
        try {
            // A timeout throws TimeoutCancellationException, which the catch below handles like
            // any other connect failure.
            val socket = withTimeout(1000) {
                aSocket(selectorManager)
                    .tcp()
                    .connect(ip, port)
            }

            socketConnect = socket
            receiveChannel = socket.openReadChannel()
            sendChannel = socket.openWriteChannel(autoFlush = true)

            // Set only after both channels exist, so readers and senders that check the flag find
            // them open.
            _isConnected.value = true

            onConnectCallback(true, "Connected to $ip:$port")
        } catch (e: Exception) {
            if (ipFallback.isNotEmpty() && (portFallback != 0) && isFirstTry) {
                isFirstTry = false
                onConnectCallback(
                    false,
                    "Primary failed: ${e.message}"
                )
                tryConnect(ipFallback, portFallback)
            } else {
                _isConnected.value = false
                onConnectCallback(
                    false,
                    "Connection failed: ${e.message}"
                )
            }
        }
    }

    /**
     * Each read decodes at most 1024 bytes, and the code does no framing, so one emission may hold
     * part of a message or several messages.
     */
    private val readBuffer = ByteArray(1024)

    // 2️⃣ Receive messages as Flow (for real-time events)
    fun receiveMessages(): Flow<String> = flow {
        try {
            while (true) {
                // Checked on every pass, so a close or a failed send ends collection before the
                // next read.
                if (!_isConnected.value) break
                val channel = receiveChannel ?: break
                val bytesRead = channel.readAvailable(readBuffer)
                // Empty reads emit nothing; the end of the stream (-1) means the peer closed it.
                if (bytesRead < 0) { _isConnected.value = false; break }
                if (bytesRead == 0) continue

                val message = readBuffer
                    .decodeToString(0, bytesRead)
                    .trim()

                emit(message)
            }
        } catch (e: Exception) {
            // A cancelled collector leaves the connection as it is.
            if (e is CancellationException) throw e
            Log.e("androidMe", "Error reading socket: ${e.message}")
            _isConnected.value = false
        }
    }.flowOn(Dispatchers.IO)

    // 3️⃣ Send message (suspend, cancellable)
    suspend fun send(message: String) {
        // When not connected, the message is dropped without any error.
        if (!_isConnected.value) return
        try {
            // autoFlush was set in tryConnect, so the write is flushed without a separate flush
            // call.
            sendChannel?.writeString(message)
        } catch (e: Exception) {
            Log.e("androidMe", "Error sending socket data: ${e.message}")
            _isConnected.value = false
        }
    }

    // 4️⃣ Asynchronous close
    fun close2() {
        scope.launch {
            connectMutex.withLock {
                closeInternal()
            }
        }
    }

    /**
     * Takes no lock itself. Its callers hold connectMutex, and each runCatching lets the later
     * steps run even if one close throws.
     */
    private fun closeInternal() {
        _isConnected.value = false

        runCatching { socketConnect?.close() }
        runCatching { sendChannel?.cancel(null) }
        runCatching { receiveChannel?.cancel(null) }

        socketConnect = null
        sendChannel = null
        receiveChannel = null

        selectorManager.close()
        selectorManager = ActorSelectorManager(Dispatchers.IO)
    }
}
