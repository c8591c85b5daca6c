/*
 * Plays the gateway with a local ServerSocket and checks how the socket service joins TCP chunks
 * into frames. The gateway address is stored in the data store before the start command, so the
 * service connects to this server. The server then writes four chunks 300 ms apart. Only complete
 * frames reach the repository's receiveDataG flow, and a new frame start drops an unfinished one.
 */
package com.garbelio.hantaiphone.data.services.socket

import com.garbelio.hantaiphone.customLib.dataStore.DataStoreKeys
import com.garbelio.hantaiphone.presenter.ui.setting.ip.utils.IpData
import java.net.InetAddress
import java.net.ServerSocket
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
class SocketConnectionTest {
    /**
     * Port 0 picks a free port, read back through localPort below; a backlog of 1 covers the
     * single connection accepted.
     */
    private val server = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))
    private val connection = Robolectric.buildService(SocketConnection::class.java)

    @After
    fun stop() {
        connection.destroy()
        server.close()
    }

    @Test
    fun chunksJoinIntoFramesAndAFrameStartDropsTheUnfinishedOne() = runBlocking {
        val service = connection.create().get()
        val gateway = IpData("127.0.0.1", "${server.localPort}", "", "", true)
        service.dataStoreManager.setClass(DataStoreKeys.gatewayIP.key, gateway, IpData.serializer())
        val frames = Collections.synchronizedList(ArrayList<String>())
        val collecting = launch(start = CoroutineStart.UNDISPATCHED) { service.repository.receiveDataG.collect { frames += it.massage } }
        connection.startCommand(0, 1)

        server.accept().use { socket ->
            socket.tcpNoDelay = true
            // Expected trace: "@ab" and "cd#" join into "@abcd#". "$x" is dropped when "@y" starts
            // a new frame, leaving "@y#".
            listOf("@ab", "cd#", "\$x", "@y#").forEachIndexed { i, chunk ->
                if (i > 0) Thread.sleep(300)
                socket.getOutputStream().write(chunk.toByteArray())
            }
            // Waited for inside use, so the socket stays open until both frames have been
            // collected.
            withTimeout(10_000) { while (frames.size < 2) delay(20) }
        }
        collecting.cancel()
        assertEquals(listOf("@abcd#", "@y#"), frames)
    }
}
