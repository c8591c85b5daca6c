/*
 * Checks the Serial Settings path against a pseudo-terminal pair: the panel opens the pair's panel
 * end, receives a frame written to the other end, sends its ring out on it, and releases it when
 * disabled. The test moves through the screens with Panel and reads the connection state from
 * SerialConnection's repository.
 */
package com.garbelio.hantaiphone.presenter.ui.setting

import com.fazecast.jSerialComm.SerialPort
import com.garbelio.hantaiphone.data.services.serial.PtyPair
import com.garbelio.hantaiphone.data.services.serial.SerialConnection
import com.garbelio.hantaiphone.host.HostApp
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = HostApp.SCREEN)
class SerialSetTest {
    private val pty = PtyPair()
    /**
     * A single thread for the blocking receive, so the test thread can keep running the app.
     */
    private val peer = Executors.newSingleThreadExecutor()

    @After
    fun stop() {
        HostApp.closeActivity()
        HostApp.stopServices()
        HostApp.awaitBrokerPort(open = false)
        // The pair and the receiving thread close after the activity and services have stopped
        // using the port.
        pty.close()
        peer.shutdownNow()
    }

    @Test
    fun applyOpensTheChosenPortThatCarriesFramesBothWaysAndDisablingClosesIt() {
        val panel = Panel(HostApp.launch())
        panel.openSettings()
        panel.press("Serial Settings")
        // The port is listed by its name, which is the pair's panel end.
        panel.press(pty.panel)
        panel.press("Apply")
        panel.await("Apply did not return to Settings") { panel.shows("IP Settings") }
        val connections = HostApp.service(SerialConnection::class.java)!!.connectionRepository
        panel.await("the port did not open") { connections.conSerial.value }

        panel.press("Main")
        panel.awaitShown("Enter Unit Number")
        // Sent in two writes with 300 ms of app time between, and expected on screen as one joined
        // frame.
        pty.send("\$Pin13-", "digitalRead#") { HostApp.runFor(300) }
        panel.awaitShown("\$Pin13-digitalRead#")

        val received = StringBuffer()
        peer.submit { pty.receive(received) }
        panel.key("12#")
        // The ring is expected to start with $-ip- and end with 50012#.
        panel.await("no ring on the port: $received") { received.startsWith("$-ip-") && received.endsWith("50012#") }

        // Two stars delete 2 and 1, leaving the entry empty before settings open.
        panel.key("**")
        panel.openSettings()
        panel.press("Serial Settings")
        // Pressing Enable switches the port off before Apply.
        panel.press("Enable")
        panel.press("Apply")
        panel.await("the port stays open") { !connections.conSerial.value }
        val port = SerialPort.getCommPort(pty.panel)
        // openPort succeeds only once the app has released the port.
        panel.await("the port is still held") { port.openPort() }
        port.closePort()
    }
}
