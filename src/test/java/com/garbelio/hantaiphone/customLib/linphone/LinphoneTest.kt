/*
 * Drives the app's Linphone wrapper with raw SIP text sent over UDP from a loopback socket that
 * plays the door station. The first test starts the whole app: it picks an entry on the Home
 * keypad, has the door station call the panel on port 5062, checks that the call is answered with
 * video and that hanging up clears the entry, then leaves Home and waits for the port to be freed.
 * The second test runs a Linphone instance on its own port and checks what an outgoing call does
 * to a call already under way. await steps the main looper until a probe succeeds, and click
 * presses Compose keys through their semantics nodes.
 */
package com.garbelio.hantaiphone.customLib.linphone

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.garbelio.hantaiphone.host.HostApp
import com.garbelio.hantaiphone.presenter.ui.home.RoundCornersTextureView
import com.garbelio.hantaiphone.presenter.viewModel.HomeViewModel
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.linphone.core.Call
import org.linphone.core.Core
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = HostApp.SCREEN)
class LinphoneTest {
    /**
     * A 20 ms timeout keeps receive from blocking: when no packet arrives, it returns null and
     * await tries again.
     */
    private val doorStation = DatagramSocket(0, InetAddress.getLoopbackAddress()).apply { soTimeout = 20 }
    /**
     * This is where the app's Linphone listens for the door station's SIP messages.
     */
    private val panel = InetSocketAddress(InetAddress.getLoopbackAddress(), 5062)

    @After
    fun stop() {
        doorStation.close()
        HostApp.closeActivity()
    }

    @Test
    fun doorStationCallIsAnsweredWithVideoAndItsEndClearsTheEntry() {
        // An earlier test that still holds 5062 would make this call miss the panel, so the test
        // stops at once with a clear message.
        check(portFree()) { "UDP 5062 is still held by an earlier test" }
        val activity = HostApp.launch()
        // The local preview view only exists once the Home screen is composed, so the test waits
        // for it instead of looking it up right away.
        val localView = await("local video view") {
            find(activity.window.decorView) { it is RoundCornersTextureView } as RoundCornersTextureView?
        }
        // Home's own view model, from the screen's back stack entry that hosts the view.
        val home = ViewModelProvider(localView.findViewTreeLifecycleOwner() as ViewModelStoreOwner)[HomeViewModel::class.java]
        // core is a private field of Linphone, read through reflection so the test can check the
        // call and video state directly.
        val core = Linphone::class.java.getDeclaredField("core").apply { isAccessible = true }.get(home.linphone) as Core
        click(activity, "7")
        // Picking entry 7 replaces the "----" placeholder, and the call below only counts with an
        // entry chosen.
        await("entry 7") { "----" !in HostApp.texts(activity) }

        // The From header carries the door station's real port, so replies come back to the socket
        // this test reads from.
        send("INVITE sip:panel@127.0.0.1:5062 SIP/2.0\r\nFrom: <sip:door@127.0.0.1:${doorStation.localPort}>\r\n\r\n")
        // Other replies, such as provisional ones, are skipped; only a 200 final response counts
        // as the answer.
        await("answer") { receive()?.takeIf { it.startsWith("SIP/2.0 200") } }
        // Identity comparison proves that the core draws its preview into this very view, not just
        // into some view.
        await("local video on") { core.nativePreviewWindowId === localView }
        // Both the preview and the video of the current call must be on; !! fails the test if
        // there is no current call.
        assertEquals(true, core.isVideoPreviewEnabled && core.currentCall!!.currentParams.isVideoEnabled)

        // The mic is turned on first so that the false result after BYE shows the end of the call
        // turned it off.
        home.linphone.micEnabled(true) // as while talking
        send("BYE sip:panel@127.0.0.1:5062 SIP/2.0\r\n\r\n")
        await("entry cleared") { "----" in HostApp.texts(activity) }
        // The BYE must leave no calls at all in the core, not just the current one ended.
        assertEquals(0, core.callsNb)
        assertFalse(core.isMicEnabled)

        // Leaving Home for Settings with the master password closes Linphone.
        listOf("1", "4", "7", "8", "9", "Setting").forEach { click(activity, it) }
        // The port becomes free only once Linphone has closed after Home was left.
        await("UDP 5062 free") { portFree() }
    }

    @Test
    fun anOutgoingCallPausesTheCallUnderWayAndKeepsTheMicOn() {
        // Binding port 0 and closing the socket yields a port that is very likely free for the
        // core to use.
        val port = DatagramSocket(0).use { it.localPort }
        val linphone = Linphone(RuntimeEnvironment.getApplication())
        // init, then setTransportPort, then startCore: the port is set before the core starts.
        linphone.init {}
        linphone.setTransportPort(port)
        linphone.startCore()
        val core = Linphone::class.java.getDeclaredField("core").apply { isAccessible = true }.get(linphone) as Core
        try {
            send("INVITE sip:panel@127.0.0.1 SIP/2.0\r\n\r\n", InetSocketAddress(InetAddress.getLoopbackAddress(), port))
            // StreamsRunning means the incoming call was answered and its media is flowing.
            val door = await("answer") { core.currentCall?.takeIf { it.state == Call.State.StreamsRunning } }
            linphone.micEnabled(true)
            // The target is the door station socket, which never answers, so the new call stays
            // outgoing while the first one's state is checked.
            linphone.startCall("sip:lobby@127.0.0.1:${doorStation.localPort}", true)
            // Starting the second call pauses the first one instead of ending it, so the core
            // holds both.
            assertEquals(Call.State.Paused, door.state)
            assertEquals(2, core.callsNb)
            assertTrue(core.isMicEnabled)
        } finally {
            // finally closes Linphone even if an assertion fails, so the port and the core don't
            // leak into other tests.
            linphone.close()
        }
    }

    /**
     * The port counts as free only if a new socket can bind 5062.
     */
    private fun portFree() = runCatching { DatagramSocket(5062).close() }.isSuccess

    private fun send(text: String, to: InetSocketAddress = panel) = text.toByteArray().let { doorStation.send(DatagramPacket(it, it.size, to)) }

    private fun receive(): String? = DatagramPacket(ByteArray(2048), 2048).let {
        // A timed-out receive becomes null through runCatching; otherwise the packet's bytes, up
        // to its length, are turned into text.
        runCatching { doorStation.receive(it) }.getOrNull()?.let { _ -> String(it.data, 0, it.length) }
    }

    /** Runs the main looper until [probe] gives a value other than null or false, for at most 10 s. */
    private fun <T : Any> await(what: String, probe: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // A probe may return a Boolean, so false means "not yet" just as null does, and a true
            // result is returned as it is.
            probe()?.takeIf { it != false }?.let { return it }
            // Once 10 s have passed, check throws with the name of the thing waited for, as in "no
            // answer".
            check(System.currentTimeMillis() < end) { "no $what" }
            Thread.sleep(30)
        }
    }

    private fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        // The search goes depth first in child order and returns the first view that matches.
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }

    /** Clicks the key showing [text], as a person would. */
    private fun click(activity: Activity, text: String) {
        // A node matches when one of its texts equals the key and it has a click action; otherwise
        // its children are searched in order.
        fun key(node: SemanticsNode): SemanticsNode? =
            node.takeIf { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true &&
                n.config.getOrNull(SemanticsActions.OnClick) != null }
                ?: node.children.firstNotNullOfOrNull(::key)
        val root = find(activity.window.decorView) { it is ViewRootForTest } as ViewRootForTest
        // !! fails the test at once when no key shows the text, or when the click action is null.
        key(root.semanticsOwner.rootSemanticsNode)!!.config[SemanticsActions.OnClick].action!!()
        // The click's effects are posted to the main looper, so it is idled before the next key or
        // check.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
