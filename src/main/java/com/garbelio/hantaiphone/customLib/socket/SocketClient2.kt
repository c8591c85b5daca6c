/*
 * Keeps one TCP connection open through Ktor sockets and can try a fallback address once if the
 * first connect attempt fails. connect stores the callback and the fallback address, closes any
 * earlier socket and hands off to connect2, which opens the read and write channels and reports
 * each outcome through onConnect. receiveMessages emits text chunks while the connection flag
 * stays set, and send writes only while it is set. close2 tears down the socket, the channels and
 * the selector, then makes a new selector so the same instance can connect again.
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withTimeout

class SocketClient2 {

    private var socketConnect: Socket? = null
    private var receiveChannel: ByteReadChannel? = null
    private var sendChannel: ByteWriteChannel? = null

    private var selectorManager = ActorSelectorManager(Dispatchers.IO)
    private var isConnect = false
    private val readBuffer = ByteArray(1024)

    private var ip2 = ""
    private var port2 = 0
    private lateinit var onConnect: (Boolean,String) -> Unit

    private var isFirst = false

     suspend fun connect(ip:String,port:Int,ip2:String,port2:Int,onConnect: (Boolean,String) -> Unit) {
        // Set again on every call, so each connect gets its own single fallback attempt.
        this.isFirst = true
        this.onConnect = onConnect

        this.ip2 = ip2
        this.port2 = port2

         if (socketConnect != null) {
             close2()
         }
         connect2(ip,port)
    }

    private suspend fun connect2(ip:String,port: Int) {
        try {
            // After 1000 ms a timeout exception is thrown, and the catch below handles it like any
            // other connect failure.
            socketConnect = withTimeout(1000) {
                aSocket(selectorManager).tcp().connect(ip,port)
            }
            isConnect = true
            receiveChannel = socketConnect?.openReadChannel()
            sendChannel = socketConnect?.openWriteChannel(autoFlush = true)
            // Reported once the channels are set, so the callback can already receive and send.
            onConnect(true,"$ip:$port")
        }catch (e:Exception) {
            // On the first failure, retry once with the fallback address if one was given
            if (ip2.isNotEmpty() && port2 != 0 && isFirst) {
                // The failure is reported even when the fallback follows, so the callback can fire
                // twice: false, then true or false.
                onConnect(false,"${e.message} -__- $ip:$port")
                // Cleared before the recursive call, so a second failure takes the else branch.
                // Recursion is at most two levels deep.
                isFirst = false
                close2()
                connect2(ip2,port2)
            }else {
                onConnect(false,"${e.message} -__-M $ip:$port")
                isConnect = false
            }
        }
    }

    /**
     * The flow is cold: each collector runs its own read loop over the shared readBuffer.
     */
    fun receiveMessages(): Flow<String> = flow {
        try {
            while (isConnect) {
                // A null read channel or the end of the stream (-1) ends the loop. The buffer is
                // reused, so only the first bytesRead bytes are decoded, and text longer than 1024
                // bytes arrives as several emissions.
                val bytesRead = receiveChannel?.readAvailable(readBuffer) ?: break
                if (bytesRead < 0) { isConnect = false; break }
                if (bytesRead > 0) {
                    val message = readBuffer.decodeToString(0, bytesRead)
                    // Trimming removes surrounding whitespace such as trailing line breaks.
                    val text = message.trim()
                    emit(text)
                }
            }
        }catch (e:Exception) {
            Log.e("androidMe","Error while reading socket messages: ${e.message}")
        }
    }

    fun close2() {
        isConnect = false
        socketConnect?.close()
        socketConnect = null
        receiveChannel?.cancel(null)
        receiveChannel = null
        sendChannel?.cancel(null)
        sendChannel = null
        // A closed selector cannot open sockets, so a fresh one is made for later connect2 calls.
        selectorManager.close()
        selectorManager = ActorSelectorManager(Dispatchers.IO)
    }

    suspend fun send(massage:String) {
        // While disconnected the message is dropped without notice.
        if (!isConnect) return
        sendChannel?.writeString(massage)
    }
}
