/*
 * Drives Home's update dialog through MQTT: a device on the panel's broker publishes messages to
 * the panel, and the tests check what the dialog shows and what the panel publishes back. start
 * launches the app, runs its started services, waits for the broker and subscribes to the panel's
 * own topics before awaiting online, so every later awaitSent sees only newer messages. The
 * install test watches Robolectric's shadow application for started activities and broadcasts,
 * switching the device model to reach the other install path. homeViewModel and slider reach into
 * the view tree and the semantics tree for state the visible texts do not show.
 */
package com.garbelio.hantaiphone.presenter.ui.home

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.garbelio.hantaiphone.MainActivity
import com.garbelio.hantaiphone.customLib.features.AndroidID
import com.garbelio.hantaiphone.host.HostApp
import com.garbelio.hantaiphone.presenter.ui.setting.Panel
import com.garbelio.hantaiphone.presenter.viewModel.HomeViewModel
import com.hivemq.client.mqtt.MqttGlobalPublishFilter
import com.hivemq.client.mqtt.mqtt5.Mqtt5BlockingClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild

/**
 * Each test begins from start's state: app running, the outside client subscribed, and online
 * already received.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = HostApp.SCREEN)
class UpdateDialogTest {
    private lateinit var activity: MainActivity
    private lateinit var panel: Panel
    private lateinit var outside: Mqtt5BlockingClient
    /**
     * The queue of publishes the outside client receives; awaitSent drains it.
     */
    private lateinit var publishes: Mqtt5BlockingClient.Mqtt5Publishes

    /** The panel running, and a device of its room on the panel's broker, hearing it come online. */
    @Before
    fun start() {
        activity = HostApp.launch()
        panel = Panel(activity)
        HostApp.runStartedServices()
        // The outside client can connect only once the broker port is open.
        HostApp.awaitBrokerPort(open = true)
        outside = HostApp.mqttClient()
        outside.connect()
        publishes = outside.publishes(MqttGlobalPublishFilter.ALL)
        // # matches every level below the panel's ID, so all messages the panel publishes to its
        // room arrive here.
        outside.subscribeWith().topicFilter("hanta/${AndroidID.cachedID}/#").send()
        // Consumes online, so later awaits do not count messages from startup.
        awaitSent("online")
    }

    @After
    fun stop() {
        // Guarded because start may fail before outside is set, and stop still has to close the
        // activity and services.
        if (::outside.isInitialized) runCatching { outside.disconnect() }
        HostApp.closeActivity()
        HostApp.stopServices()
        HostApp.awaitBrokerPort(open = false)
    }

    private fun send(message: String) {
        // Publishes on hanta/door/newMassage, where the panel receives these messages in both
        // tests.
        outside.publishWith().topic("hanta/door/newMassage").payload(message.toByteArray()).send()
    }

    /** Runs the app until it has published [message] to its room. */
    private fun awaitSent(message: String) = panel.await("panel sent no $message") {
        // receiveNow never blocks; any stops at the first match, so publishes before it are
        // discarded and later ones stay queued for the next call.
        generateSequence { publishes.receiveNow().orElse(null) }.any { String(it.payloadAsBytes) == message }
    }

    /** Home's own view model, from the screen's back stack entry that hosts its views. */
    private fun homeViewModel(): HomeViewModel {
        // Depth-first search for the first RoundCornersTextureView among Home's views.
        fun find(view: View): View? = view.takeIf { it is RoundCornersTextureView }
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        // That view's lifecycle owner must also own view models, else the cast throws
        // ClassCastException.
        val owner = find(activity.window.decorView)!!.findViewTreeLifecycleOwner() as ViewModelStoreOwner
        // Same store and default key, so this returns the HomeViewModel Home itself uses rather
        // than a new one.
        return ViewModelProvider(owner)[HomeViewModel::class.java]
    }

    /** Where the dialog's progress slider stands, null while none is shown. */
    private fun slider(): Float? {
        // Depth-first: the first node with progress range info gives its current value; null if no
        // node has any.
        fun find(node: SemanticsNode): Float? = node.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo)?.current
            ?: node.children.firstNotNullOfOrNull(::find)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        // Expects the Compose root as the first child of the content view's first child; another
        // layout makes this cast throw.
        return find((content.getChildAt(0) as ViewRootForTest).semanticsOwner.rootSemanticsNode)
    }

    @Test
    fun updateMessagesDriveTheDialogAndItsAnswers() {
        // The dialog opens on startDownloading3; Yes, Update answers with update3, and No, Other
        // time with noUpdate.
        send("startDownloading3")
        panel.awaitShown("Start Download")
        panel.press("Yes, Update")
        awaitSent("update3")
        panel.press("No, Other time")
        awaitSent("noUpdate")

        // startUpdate swaps the question for a progress slider at 0; downloading 42.5 moves it to
        // 42.5.
        send("startUpdate")
        panel.await("no slider at 0") { slider() == 0f && !panel.shows("Start Download") }
        send("downloading 42.5")
        panel.await("no slider at 42.5") { slider() == 42.5f }
        panel.press("Stop Downloading")
        // Stop Downloading publishes cancelUpdate, yet the slider stays until startCancelUpdate
        // closes it.
        awaitSent("cancelUpdate")
        send("startCancelUpdate")
        panel.await("dialog still open") { slider() == null && !panel.shows("Stop Downloading") }

        send("startDownloading2")
        panel.awaitShown("Start Download")
        // startNoUpdate closes the dialog without pressing any of its buttons.
        send("startNoUpdate")
        panel.await("dialog still open") { !panel.shows("Start Download") }

        send("version")
        // The panel answers version with the version string it reports.
        awaitSent("1.0.0")
    }

    @Test
    fun installingOpensTheApkElseHasRootInstallItOnA133() {
        // The shadow application records started activities and sent broadcasts for the asserts
        // below.
        val app = shadowOf(activity.application)
        val apk = "${Environment.getExternalStorageDirectory()}/Download/hanta_iphone.apk"
        // Broadcasts carrying this action are counted as requests for a root install.
        fun rootInstalls() = app.broadcastIntents.filter { it.action == "ServiceManager.Message" }

        send("installing")
        var view: Intent? = null
        // nextStartedActivity removes what it returns, so the later null checks see only
        // activities started after this one.
        panel.await("no install view") { app.nextStartedActivity?.also { view = it } != null }
        assertEquals(Intent.ACTION_VIEW, view!!.action)
        // The APK is handed over through a content URI whose path matches the external Download
        // file in apk.
        assertEquals(Uri.parse("content://com.garbelio.hantaiphone.provider/external_files/Download/hanta_iphone.apk"), view!!.data)
        // The viewer needs read permission on that URI, so the flag must be set.
        assertTrue(view!!.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals(emptyList<Intent>(), rootInstalls())
        // Home drawn again while the state still says installing (its dialog opening) installs nothing more.
        homeViewModel().startDownload(true)
        panel.awaitShown("Start Download")
        // Opening the dialog again must not start another installer.
        assertNull(app.nextStartedActivity)

        // With this model, installing is expected to be sent as a root command broadcast instead
        // of a started activity.
        ShadowBuild.setModel("QUAD-CORE A133 c3")
        send("startUpdate")
        panel.awaitShown("Stop Downloading")
        send("installing")
        panel.await("no root install") { rootInstalls().isNotEmpty() }
        val root = rootInstalls().single()
        // The broadcast's Target and Command extras must name RootCMD and a pm install -r of the
        // downloaded APK.
        assertEquals(listOf("RootCMD", "pm install -r $apk"), listOf(root.getStringExtra("Target"), root.getStringExtra("Command")))
        assertNull(app.nextStartedActivity)
    }
}
