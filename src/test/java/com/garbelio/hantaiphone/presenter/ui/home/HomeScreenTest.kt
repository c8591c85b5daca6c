/*
 * Drives MainActivity's Home screen end to end: each test launches the app through HostApp and
 * works the screen through Panel or by invoking semantics actions directly. It then checks what
 * reaches real peers on this machine (a TcpPeer gateway, a PtyPair serial line, an MQTT client on
 * the panel's broker), or what the screen shows and in which colour. Everything a test opens goes
 * into closing, which stop empties before shutting the activity and services. Reflection reads
 * private state the screen does not expose: HomeViewModel's _iphoneType and the colour held by a
 * background modifier.
 */
package com.garbelio.hantaiphone.presenter.ui.home

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import com.garbelio.hantaiphone.MainActivity
import com.garbelio.hantaiphone.customLib.features.AndroidIP
import com.garbelio.hantaiphone.data.services.mqtt.MqttConnection
import com.garbelio.hantaiphone.data.services.socket.SocketConnection
import com.garbelio.hantaiphone.data.services.serial.PtyPair
import com.garbelio.hantaiphone.host.HostApp
import com.garbelio.hantaiphone.presenter.ui.home._utils.HomeEnum
import com.garbelio.hantaiphone.presenter.ui.setting.Panel
import com.garbelio.hantaiphone.presenter.ui.setting._utils.ExitEnum
import com.garbelio.hantaiphone.presenter.ui.setting.ip.utils.IpData
import com.garbelio.hantaiphone.presenter.ui.setting.iphone._utils.IphoneName
import com.garbelio.hantaiphone.presenter.ui.setting.iphone._utils.IphoneTypeEnum
import com.garbelio.hantaiphone.presenter.viewModel.HomeViewModel
import com.garbelio.hantaiphone.presenter.viewModel.IpSetViewModel
import com.garbelio.hantaiphone.presenter.viewModel.IphoneViewModel
import com.garbelio.hantaiphone.presenter.viewModel.SerialSetViewModel
import com.hivemq.client.mqtt.MqttGlobalPublishFilter
import java.io.InputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.Collections
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Home's keypad, ring, building status and status list, run from MainActivity with real peers. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = HostApp.SCREEN)
class HomeScreenTest {
    /**
     * Resources a test opens (peers, the serial pair, client connections, a coroutine scope),
     * added in the order they were opened.
     */
    private val closing = ArrayList<AutoCloseable>()
    /**
     * Set by launch; every helper that touches the screen must run after it, or reading these
     * lateinit properties throws.
     */
    private lateinit var activity: MainActivity
    private lateinit var panel: Panel

    @After
    fun stop() {
        // Closed in reverse order, so something opened later goes before what it was built on;
        // runCatching keeps one failing close from skipping the others.
        closing.asReversed().forEach { runCatching { it.close() } }
        // The activity goes first, then the services, then the wait for the broker port to close,
        // so the next test does not start while it is still open.
        HostApp.closeActivity()
        HostApp.stopServices()
        HostApp.awaitBrokerPort(open = false)
    }

    private fun launch() {
        activity = HostApp.launch()
        panel = Panel(activity)
        // Home is ready once its empty entry placeholder shows and HostApp has a running
        // SocketConnection, which the gateway and ring tests rely on.
        await("Home and its services") { panel.shows("----") && HostApp.service(SocketConnection::class.java) != null }
    }

    /** Runs the app, its screen laid out as a device draws it, until [done] holds. */
    private fun await(what: String, done: () -> Boolean) = panel.await(what) { HostApp.layOut(activity); done() }

    private fun awaitShown(text: String) = await("no $text") { panel.shows(text) }

    /** Presses the control labelled [text] once it is on screen. */
    private fun press(text: String) {
        awaitShown(text)
        panel.press(text)
    }

    /**
     * Each character is pressed as its own key label, e.g. "12#" presses "1", then "2", then "#".
     */
    private fun key(keys: String) = keys.forEach { press("$it") }

    /** The info block's entry line, `----` while empty. */
    private fun entry() = HostApp.texts(activity).let { it[it.indexOf("Enter Unit Number") + 1] }

    @Test
    fun digitsAppendStarDeletesAndAnEmptyEntryShowsDashes() {
        launch()
        // Traced: "123" shows 123; one "*" drops the last digit, giving 12; three more stars
        // delete 2 and 1, and the third finds the entry empty, which still shows ----.
        for ((keys, shown) in listOf("123" to "123", "*" to "12", "***" to "----")) {
            key(keys)
            // Awaited, not asserted, because the entry updates only after the app has run past the
            // press.
            await("entry not $shown after $keys: ${entry()}") { entry() == shown }
        }
    }

    @Test
    fun ringSendsTheDoorPhoneFramesEverywhereThenTimesOut() {
        launch()
        // Connected first, so the gateway is live before the ring and receives its frames.
        val gateway = gateway()
        val serial = PtyPair().also { closing += it }
        // StringBuffer is synchronized, so the reader thread can append while await reads it on
        // the test thread.
        val onSerial = StringBuffer().also { thread(isDaemon = true) { serial.receive(it) } }
        // Enables serial on the pair's panel end through the activity's SerialSetViewModel,
        // skipping the Serial Settings screen.
        ViewModelProvider(activity)[SerialSetViewModel::class.java].updateAll(true, serial.panel)
        // The door phone, the way a person sets it: Elevator, number 3, Is New.
        panel.openSettings()
        press("Iphone Settings")
        awaitShown("Is New")
        press("Type :")
        press("Elevator")
        press("Number : 0")
        press("3")
        press("Is New")
        press("Apply")
        // Apply returns to the settings list, which then shows IP Settings; Main leads back to
        // Home.
        awaitShown("IP Settings")
        press("Main")
        awaitShown("----")
        // Subscribed only after the door phone is saved, so the list holds just what the ring
        // publishes.
        val outside = outsideClient()
        val mqtt = HostApp.service(MqttConnection::class.java)!!.connectionRepository.conMQTTLocal
        // conMQTTLocal is awaited as a Boolean; ringing before the panel is on its broker would
        // leave the MQTT list empty.
        await("panel not on its broker") { mqtt.value }

        // With the entry empty, # only raises a toast asking for the unit number.
        key("#")
        assertEquals("Enter Unit Number", ShadowToast.getTextOfLatestToast())
        key("12#")
        awaitShown("Ringing ...")
        // The first frame carries this machine's address from AndroidIP, so it is built at run
        // time; the two frames must arrive in this order.
        val frames = listOf("\$-ip-E-03-${AndroidIP().getAndroidIP()}#", "\$-OOE0350012#")
        // The same two frames, in the same order, are expected at the gateway, on serial and over
        // MQTT.
        await("frames at the gateway: ${gateway.frames}") { gateway.frames == frames }
        await("frames on serial: $onSerial") { splitFrames(onSerial) == frames }
        await("frames on MQTT: $outside") { outside == frames }
        // With nobody answering, the screen ends on Connection Fail; await gives it up to 20 s.
        awaitShown("Connection Fail")
    }

    @Test
    fun statusFromTheBuildingShowsInTheGridAndTheStatusLine() {
        launch()
        val gateway = gateway()
        // The @ frame alone must bring up the Connect status line for Iphone 01; the $ frame then
        // switches it to Talking.
        gateway.send("@-OOI0161#")
        awaitShown("Connect - Iphone 01")
        gateway.send("\$-OOI0121#")
        awaitShown("Talking - Iphone 01")
        // Each received frame's text also appears in the grid: the @ frame is drawn in translucent
        // white (0x22FFFFFF), the $ frame in red.
        assertEquals(listOf(Color(0x22FFFFFF), Color.Red), listOf("@-OOI0161#", "\$-OOI0121#").map(::background))
    }

    @Test
    fun topBarTogglesTheConnectionListGreenWhileConnected() {
        launch()
        val names = listOf("MQTT Global", "MQTT Local", "Serial", "Gateway", "Iphone", "Elevator")
        // The top bar is the first control on screen, a plain bar without text.
        val bar = nodes().first { SemanticsActions.OnClick in it.config && it.texts().isEmpty() }
        // Invoked directly rather than through Panel.press, which finds controls only by their
        // label.
        bar.config[SemanticsActions.OnClick].action!!()
        await("no connection list") { names.all(panel::shows) }
        // Red before any gateway is connected; the gateway call below must turn it green.
        assertEquals(Color.Red, background("Gateway"))
        gateway()
        await("Gateway not green") { background("Gateway") == Color.Green }
        // The named rows stay red since no peer for them is running; MQTT Local is not checked.
        for (name in listOf("MQTT Global", "Serial", "Iphone", "Elevator")) assertEquals(name, Color.Red, background(name))
        // A second click on the same bar closes the list, so every row name must disappear.
        bar.config[SemanticsActions.OnClick].action!!()
        await("connection list still open") { names.none(panel::shows) }
    }

    @Test
    fun ringCodeFollowsEachDoorPhoneType() {
        launch()
        val socket = HostApp.service(SocketConnection::class.java)!!
        // Synchronized because the collector adds from an IO thread while the test reads and
        // clears it.
        val sent = Collections.synchronizedList(ArrayList<String>())
        val scope = CoroutineScope(Dispatchers.IO)
        // Registered so stop cancels the collector; otherwise it would outlive the activity.
        closing += AutoCloseable { scope.cancel() }
        scope.launch { socket.repository.sendData.collect { sent += it.massage } }
        val settings = ViewModelProvider(activity)[IphoneViewModel::class.java]
        // The settings view model must have loaded its saved values before its door phone is
        // replaced.
        await("Iphone settings not loaded") { settings.enters.value }
        // Each row gives the door phone to save, the unit to ring and the exact second message the
        // socket is expected to send.
        for ((doorPhone, unit, code) in listOf(
            Triple(IphoneName("Iphone", IphoneTypeEnum.IPHONE, "02", true), "12", "\$-OOI0250012#"),
            Triple(IphoneName("DoorBell", IphoneTypeEnum.DOOR_BELL, "02", true), "12", "\$-OOF0241#"),
            Triple(IphoneName("DoorBell", IphoneTypeEnum.DOOR_BELL, "04", false), "12", "\$-OODL41#"),
            Triple(IphoneName("Elevator", IphoneTypeEnum.ELEVATOR, "03", false), "12", "\$-OODP50012#"),
            Triple(IphoneName("Parking", IphoneTypeEnum.PARKING, "01", false), "12", "\$-OODD50012#"),
            // A unit of ten digits or more is sent whole.
            Triple(IphoneName("Iphone", IphoneTypeEnum.IPHONE, "01", true), "12345678901", "\$-OOI01512345678901#"),
        )) {
            // Reset first so the COMPLETE awaited below comes from this row's save, not the
            // previous one.
            settings.updateExit(ExitEnum.DEFAULT)
            settings.iphoneType { doorPhone }
            settings.updateAll()
            await("$doorPhone not saved") { settings.exits.value == ExitEnum.COMPLETE }
            // A Home view model made now reads the saved door phone, as Home does when it opens.
            val home = ViewModelProvider(activity)[doorPhone.toString(), HomeViewModel::class.java]
            // Home reads the door phone once, when it is made: wait until it has.
            @Suppress("UNCHECKED_CAST")
            val loaded = HomeViewModel::class.java.getDeclaredField("_iphoneType")
                .apply { isAccessible = true }.get(home) as StateFlow<IphoneName>
            // Read by reflection from the private _iphoneType; renaming that field makes
            // getDeclaredField throw NoSuchFieldException.
            await("$doorPhone not loaded") { loaded.value == doorPhone }
            // Cleared so only this row's ring is counted.
            sent.clear()
            // A new Home view model clears the entry once, as it starts following the call status: type until it stands.
            await("$unit not entered") {
                // If the entry already equals the unit, await stops; otherwise it clears, types
                // each digit and returns false, so the app runs and the check repeats.
                home.unitNumber.value == unit || false.also { home.unitNumber(HomeEnum.CLEAR); unit.forEach { home.unitNumber("$it") } }
            }
            home.unitNumber(HomeEnum.ENTER)
            // A ring sends two messages through the socket; only the second, the ring code, is
            // checked.
            await("no ring code for $doorPhone in $sent") { sent.size == 2 }
            assertEquals(code, sent[1])
        }
    }

    /** A gateway on a TCP port of this machine, saved and applied as the IP settings do. */
    private fun gateway(): TcpPeer {
        // Registered first, so the peer closes in stop even if the connection is never made.
        val peer = TcpPeer().also { closing += it }
        // Empty, disabled settings for the other two IpData slots passed to updateAll.
        val off = IpData("", "", "", "", false)
        ViewModelProvider(activity)[IpSetViewModel::class.java]
            .updateAll(IpData("127.0.0.1", "${peer.port}", "", "", true), off, off, activity)
        // Returns only after the peer has accepted a connection, so send can reach it.
        await("gateway not connected") { peer.connected }
        return peer
    }

    /** An outside device on the panel's broker; the returned list collects what the panel publishes. */
    private fun outsideClient(): List<String> {
        // The broker must be listening before the client connects, or connect fails.
        HostApp.awaitBrokerPort(open = true)
        val client = HostApp.mqttClient()
        client.connect()
        closing += AutoCloseable { client.disconnect() }
        // The publishes queue is opened before subscribing, so no message sent right after the
        // subscription is lost.
        val publishes = client.publishes(MqttGlobalPublishFilter.ALL)
        // + matches exactly one topic level, so this receives newMassage from every sender under
        // hanta.
        client.subscribeWith().topicFilter("hanta/+/newMassage").send()
        val received = Collections.synchronizedList(ArrayList<String>())
        thread(isDaemon = true) {
            // receive blocks; once publishes is closed it throws, runCatching turns that into null
            // and the loop breaks, ending the thread.
            while (true) received += String(runCatching { publishes.receive() }.getOrNull()?.payloadAsBytes ?: break)
        }
        closing += AutoCloseable { publishes.close() }
        // The list keeps growing after return; callers compare it inside await.
        return received
    }

    private fun nodes(): List<SemanticsNode> {
        // Depth-first search that returns the first ViewRootForTest, the view hosting the Compose
        // content.
        fun root(view: View): ViewRootForTest? = view as? ViewRootForTest
            ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }
        val out = ArrayList<SemanticsNode>()
        fun visit(node: SemanticsNode) {
            out += node
            node.children.forEach(::visit)
        }
        // The !! fails the test at once if no Compose root is on screen.
        visit(root(activity.window.decorView)!!.semanticsOwner.rootSemanticsNode)
        return out
    }

    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    /** The background colour drawn behind the element showing [text]. */
    private fun background(text: String): Color {
        // last picks the final match in traversal order when the text appears more than once on
        // screen.
        val node = nodes().last { text in it.texts() }
        // The first background is the one the screen gives; a button's own surface follows it.
        val element = node.layoutInfo.getModifierInfo().map { it.modifier }
            .first { it.javaClass.simpleName == "BackgroundElement" }
        // Color is a value class over a ULong, so the raw long in the private color field is
        // rewrapped into the same colour.
        return Color(element.javaClass.getDeclaredField("color").apply { isAccessible = true }.getLong(element).toULong())
    }
}

/** Splits what a peer received into `$…#` / `@…#` frames. */
private fun splitFrames(text: CharSequence) = Regex("[$@][^$@#]*#").findAll(text).map { it.value }.toList()

/** Reads [input] into [into] on a thread of its own until it ends. */
private fun drain(input: InputStream, into: StringBuffer) = thread(isDaemon = true) {
    // Reads up to 1024 bytes at a time.
    val buffer = ByteArray(1024)
    while (true) {
        // A read error is treated as end of stream and ends the thread.
        val n = runCatching { input.read(buffer) }.getOrDefault(-1)
        if (n < 0) break
        // Each chunk is appended as it arrives, so frames may build up across several reads.
        into.append(String(buffer, 0, n))
    }
}

/**
 * A building device listening on a TCP port of this machine. Each start of the socket service
 * connects anew and drops its connection before, so the last one accepted is the live one.
 */
private class TcpPeer : AutoCloseable {
    /**
     * Port 0 lets the system choose a free port, published as port; the backlog is 5 and only
     * loopback is bound.
     */
    private val server = ServerSocket(0, 5, InetAddress.getLoopbackAddress())
    /**
     * Shared by every drain thread, so frames hold what all connections received, in arrival
     * order.
     */
    private val received = StringBuffer()
    /**
     * Synchronized because the accept thread adds sockets while the test thread reads them.
     */
    private val sockets = Collections.synchronizedList(ArrayList<Socket>())
    val port = server.localPort
    val connected get() = sockets.isNotEmpty()
    /**
     * Recomputed from the whole buffer on every read, so it always lists every frame received so
     * far.
     */
    val frames get() = splitFrames(received)

    init {
        thread(isDaemon = true) {
            while (true) {
                // accept throws once close has closed the server; that ends the loop and the
                // thread.
                val accepted = runCatching { server.accept() }.getOrNull() ?: break
                sockets += accepted
                drain(accepted.getInputStream(), received)
            }
        }
    }

    /**
     * Writes to the most recently accepted socket; with none accepted, last throws
     * NoSuchElementException.
     */
    fun send(frame: String) = sockets.last().getOutputStream().run { write(frame.toByteArray()); flush() }

    override fun close() {
        // A synchronizedList must be locked by hand while it is iterated; closing the sockets also
        // ends their drain threads.
        synchronized(sockets) { sockets.forEach { it.close() } }
        server.close()
    }
}
