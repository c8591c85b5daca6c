package com.garbelio.hantaiphone.presenter.ui.setting.iphone

import com.garbelio.hantaiphone.host.HostApp
import com.garbelio.hantaiphone.presenter.ui.setting.Panel
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = HostApp.SCREEN)
class IphoneSetTest {
    /** The building's gateway, where the panel's ring frames arrive. */
    private val server = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))
    private val peer = Executors.newSingleThreadExecutor()

    @After
    fun stop() {
        HostApp.closeActivity()
        server.close()
        peer.shutdownNow()
        HostApp.stopServices()
        HostApp.awaitBrokerPort(open = false)
    }

    @Test
    fun applySavesTypeNumberAndIsNewThatTheRingThenCarries() {
        val received = StringBuffer()
        peer.submit { server.accept().getInputStream().use { generateSequence(it::read).takeWhile { c -> c >= 0 }.forEach { c -> received.append(c.toChar()) } } }
        val panel = Panel(HostApp.launch())
        panel.openSettings()
        panel.press("Iphone Settings")
        panel.press("Type")
        listOf("Iphone", "DoorBell", "Elevator", "Parking").forEach(panel::awaitShown)
        panel.press("Elevator")
        panel.press("Number")
        panel.awaitShown("1")
        panel.scrollTo(2999)
        panel.press("3000")
        panel.press("Is New")
        panel.press("Apply")
        panel.await("Apply did not return to Settings") { panel.shows("IP Settings") }

        panel.press("Iphone Settings")
        panel.awaitShown("Type : Elevator")
        val number = HostApp.texts(panel.activity).single { it.startsWith("Number : ") }.removePrefix("Number : ")
        panel.press("Number")
        panel.awaitShown("3000")
        assertFalse("the number grid is not scrolled to the saved one", panel.shows("1"))
        panel.press("3000")
        panel.press("Back")

        panel.press("IP Settings")
        panel.fillGateway("127.0.0.1", "", server.localPort)
        panel.press("Apply")
        panel.press("Main")
        panel.key("12#")
        panel.await("no ring at the gateway: $received") { received.endsWith("50012#") }
        assertEquals("\$-ip-E-$number-", received.substring(0, 8 + number.length))
        assertEquals("\$-OOE${number}50012#", received.substring(received.lastIndexOf("$")))
    }
}
