/*
 * Checks IP Settings against a loopback server: the gateway is set to an address that refuses
 * first and the server's address second, so the connection has to come from ip2. A write held open
 * in the app's settings store keeps the save pending, so the Completing overlay can be seen before
 * Apply returns. The test then passes a frame each way over the accepted socket, reloads the saved
 * fields and disables the gateway, which must close the connection.
 */
package com.garbelio.hantaiphone.presenter.ui.setting.ip

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.garbelio.hantaiphone.data.services.socket.SocketConnection
import com.garbelio.hantaiphone.host.HostApp
import com.garbelio.hantaiphone.presenter.ui.setting.Panel
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.Executors
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = HostApp.SCREEN)
class IpSetTest {
    /** The building's gateway: listens on 127.0.0.1 only, so 127.0.0.2 refuses. */
    private val server = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))
    /**
     * Runs the blocking accept and then the reader, so the test thread keeps running the app.
     */
    private val peer = Executors.newSingleThreadExecutor()

    @After
    fun stop() {
        HostApp.closeActivity()
        // The server closes before the services stop; any connection still open was accepted on
        // the peer thread.
        server.close()
        peer.shutdownNow()
        HostApp.stopServices()
        HostApp.awaitBrokerPort(open = false)
    }

    @Test
    fun applyConnectsTheGatewayFallingBackToIp2AndDisablingClosesIt() {
        // Submitted before launch, so the server is already accepting when the app connects.
        val accepted = peer.submit<Socket> { server.accept() }
        val panel = Panel(HostApp.launch())
        panel.openSettings()
        panel.press("IP Settings")
        panel.fillGateway("127.0.0.2", "127.0.0.1", server.localPort)
        // The save waits behind a write of the test's own until its Completing overlay has been seen.
        val release = holdSettingsStore()
        panel.press("Apply", overlay = "Completing ...")
        // Released only after the overlay has been seen, letting the save go ahead.
        release.complete(Unit)
        panel.await("Apply did not return to Settings") { panel.shows("IP Settings") && !panel.shows("Enable Gateway") }

        panel.await("the gateway never connected") { accepted.isDone }
        val gateway = accepted.get()
        val connections = HostApp.service(SocketConnection::class.java)!!.connectionRepository
        // The service's Gateway flag must turn true, not just the socket being accepted.
        panel.await("the Gateway row stays red") { connections.conGateway.value }

        panel.press("Main")
        panel.awaitShown("Enter Unit Number")
        // A raw frame from the gateway must appear on Home as it was sent.
        gateway.getOutputStream().write("@gateway-frame#".toByteArray())
        panel.awaitShown("@gateway-frame#")
        val received = StringBuffer()
        val reader = peer.submit {
            val input = gateway.getInputStream()
            // Reads byte by byte until the stream ends; the task finishes only when the app closes
            // the connection, which the end of the test awaits.
            while (true) received.append(input.read().takeIf { it >= 0 }?.toChar() ?: return@submit)
        }
        panel.key("12#")
        panel.await("no ring at the gateway: $received") { received.startsWith("$-ip-") && received.endsWith("50012#") }

        panel.key("**")
        panel.openSettings()
        panel.press("IP Settings")
        panel.awaitShown("Enable Gateway")
        // The screen shows 9 fields; they count as loaded once the first is not empty.
        panel.await("saved values not loaded") { panel.fields().size == 9 && panel.fields()[0].isNotEmpty() }
        assertEquals(listOf("127.0.0.2", "127.0.0.1", "${server.localPort}"), panel.fields().take(3))
        // Unticking Enable Gateway and applying has to close the connection.
        panel.press("Enable Gateway")
        panel.press("Apply")
        panel.await("the gateway connection stays open") { reader.isDone }
    }

    /** Holds the app's settings store in a write until the returned gate is completed. */
    private fun holdSettingsStore(): CompletableDeferred<Unit> {
        val manager = HostApp.service(SocketConnection::class.java)!!.dataStoreManager
        // Reached by reflection through the private settings and datastore fields; renaming either
        // makes getDeclaredField throw.
        val settings = manager.javaClass.getDeclaredField("settings").apply { isAccessible = true }.get(manager)
        @Suppress("UNCHECKED_CAST")
        val store = settings.javaClass.getDeclaredField("datastore").apply { isAccessible = true }.get(settings) as DataStore<Preferences>
        val holding = CompletableDeferred<Unit>()
        val gate = CompletableDeferred<Unit>()
        // holding completes inside edit, so the store stays in this write until gate completes,
        // and the app's own edits queue behind it.
        CoroutineScope(Dispatchers.IO).launch { store.edit { holding.complete(Unit); gate.await() } }
        // Returns only once the write has begun, so the hold is in place before Apply is pressed.
        runBlocking { holding.await() }
        return gate
    }
}
