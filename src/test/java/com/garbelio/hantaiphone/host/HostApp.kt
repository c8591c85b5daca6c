/*
 * Gives Robolectric tests what Android and the device would supply around the app. It launches the
 * app and its activities, creates and starts the services the app asks for, drives the main looper
 * in real time, and connects to the broker as an outside MQTT client. Services stay in a map keyed
 * by class name from their first start until stopServices. Each launched activity is held until
 * its matching close method, so a test pairs launch with closeActivity and show with closeShown.
 * Other helpers lay out, read, draw and touch a window's Compose content by walking its View tree
 * to each Compose root.
 */
package com.garbelio.hantaiphone.host

import android.app.Activity
import android.app.Service
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidkeystore.AndroidKeyStoreProvider
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.garbelio.hantaiphone.MainActivity
import com.hivemq.client.mqtt.MqttClient
import com.hivemq.client.mqtt.mqtt5.Mqtt5BlockingClient
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import java.io.File
import java.net.Socket
import java.time.Duration

/**
 * The host's part of running the app under Robolectric: what the device and Android would do
 * around it (key store, device id, creating the services the app starts, the main looper).
 */
object HostApp {
    /** A portrait panel near the app's reference screen (ScreenUtils). */
    const val SCREEN = "w800dp-h1280dp-port-mdpi"

    /**
     * Keyed by the service's class name, so a later start of the same service reuses its
     * controller; service() looks entries up by the same key.
     */
    private val services = HashMap<String, ServiceController<out Service>>()
    /**
     * Raised before each start command, so the first start command gets id 1 and each later one
     * the next number.
     */
    private var startId = 0
    /**
     * Kept so the close methods can take these activities through pause, stop and destroy.
     */
    private var launched: ActivityController<MainActivity>? = null
    private var shown: ActivityController<ComponentActivity>? = null

    /** Launches the application and MainActivity, as the launcher intent does. */
    fun launch(): MainActivity {
        AndroidKeyStoreProvider.install()
        val app = RuntimeEnvironment.getApplication()
        // Realm's JVM library puts its files in user.dir; on a device they go to the app's files.
        System.setProperty("user.dir", app.filesDir.path)
        // A device always has an id; Robolectric's settings start without one.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "4a1d3c5e7f90b2c6")
        // setup() runs create, start, postCreate, resume and visible, so the activity is on screen
        // when returned.
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { launched = it }.get()
    }

    /** Closes the activity [launch] opened last (its screens leave composition), as Android does when the app ends. */
    fun closeActivity() {
        // With nothing launched this does nothing, because the safe calls stop at null.
        launched?.pause()?.stop()?.destroy()
        launched = null
        // What the closing posted runs now: Robolectric drops what is left queued at a test's end,
        // and Compose's main dispatcher, shared by the tests of one JVM, stalls for good when a
        // dispatch of it is dropped.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Creates each service the app asked to start and hands it the start command, as Android
     * does; a service already running only gets the new start command.
     */
    fun runStartedServices() {
        // nextStartedService removes each queued start intent, so the loop ends once the queue is
        // empty. Starts queued by the onCreate or onStartCommand it runs are picked up in the same
        // call.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val intent = app.nextStartedService ?: return
            // Only explicit intents are handled; one without a component fails here with a
            // NullPointerException.
            val name = intent.component!!.className
            // A service is created only the first time its name is seen, with the intent of that
            // first start.
            val controller = services.getOrPut(name) {
                Robolectric.buildService(Class.forName(name).asSubclass(Service::class.java), intent).create()
            }
            // For example, two starts of one service give a single create, then start commands
            // with ids 1 and 2.
            controller.withIntent(intent).startCommand(0, ++startId)
        }
    }

    /** The running instance of a service the app started, once [runStartedServices] created it. */
    fun <T : Service> service(type: Class<T>): T? = services[type.name]?.get()?.let(type::cast)

    /** Destroys the services created so far, as Android does when the app ends. */
    fun stopServices() {
        // The map is cleared afterwards, so the next runStartedServices creates fresh instances.
        services.values.forEach { it.destroy() }
        services.clear()
    }

    /** Keeps the main looper running for [millis] of real time, its clock kept in step. */
    fun runFor(millis: Long) {
        // Each pass starts queued services and sleeps 20 ms. It then advances the paused looper
        // clock by the real time that passed, so posted delays fire about when they would on a
        // device. For example, runFor(100) makes about five passes.
        val end = System.currentTimeMillis() + millis
        var last = System.currentTimeMillis()
        while (System.currentTimeMillis() < end) {
            runStartedServices()
            Thread.sleep(20)
            val now = System.currentTimeMillis()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last))
            last = now
        }
    }

    /** Waits until the MQTT broker port on this machine is [open] (listening), or closed again. */
    fun awaitBrokerPort(open: Boolean) {
        // Polls every 100 ms for up to 30 seconds; check then throws IllegalStateException naming
        // the port's state.
        val end = System.currentTimeMillis() + 30_000
        // A plain TCP connect decides the state: success means something listens on 1883, failure
        // means the port is closed. The loop ends once that matches [open].
        while (runCatching { Socket("127.0.0.1", 1883).close() }.isSuccess != open) {
            check(System.currentTimeMillis() < end) { "broker port still ${if (open) "closed" else "open"}" }
            Thread.sleep(100)
        }
    }

    /**
     * Measures and places the Compose content of [activity]'s window, as a device's draw pass does:
     * Robolectric draws nothing without native graphics, so content that changed without a View
     * layout request (a dialog opening, a list growing) is otherwise left unmeasured and unplaced.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    fun layOut(activity: Activity) {
        fun visit(view: View) {
            // The walk goes into every ViewGroup, so Compose roots nested inside plain Views are
            // measured too.
            if (view is ViewRootForTest) view.measureAndLayoutForTest()
            if (view is ViewGroup) for (i in 0 until view.childCount) visit(view.getChildAt(i))
        }
        visit(activity.window.decorView)
    }

    /** An outside device on the panel's MQTT broker (this machine, port 1883), logged in as [user]. */
    fun mqttClient(user: String = "broker_user", password: String = "PLACEHOLDER_PASSWORD"): Mqtt5BlockingClient =
        MqttClient.builder().useMqttVersion5().identifier("outside").serverHost("127.0.0.1").serverPort(1883)
            .simpleAuth().username(user).password(password.toByteArray()).applySimpleAuth().buildBlocking()

    /** The texts on the activity's screen: Compose semantics and plain TextViews. */
    fun texts(activity: Activity): List<String> {
        // Texts come in walk order: depth first through the Views, and within a Compose root depth
        // first through the unmerged semantics tree. Each text node then appears once, not again
        // in a merged parent.
        val out = ArrayList<String>()
        fun visit(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { out += it.text }
            node.children.forEach(::visit)
        }
        fun visit(view: View) {
            if (view is ViewRootForTest) visit(view.semanticsOwner.unmergedRootSemanticsNode)
            if (view is android.widget.TextView) out += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) visit(view.getChildAt(i))
        }
        visit(activity.window.decorView)
        return out
    }

    /** Draws the activity's window into a PNG (needs native graphics). */
    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        // Uses the decor view's laid-out size; a width or height of zero makes createBitmap throw
        // IllegalArgumentException.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // absoluteFile gives even a relative path a parent directory to create.
        file.absoluteFile.parentFile?.mkdirs()
        // PNG is lossless, so the quality argument has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Shows [content] in a plain ComponentActivity, as a screen hosting a composable would. */
    fun show(content: @Composable () -> Unit): ComponentActivity =
        Robolectric.buildActivity(ComponentActivity::class.java).setup().also { shown = it }.get().also {
            // One second of looper time lets the first composition and the frames it posts run
            // before the activity is returned.
            it.setContent(content = content)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }

    /** Closes the activity [show] opened and runs what that posted, for the reason told at [closeActivity]. */
    fun closeShown() {
        shown?.pause()?.stop()?.destroy()
        shown = null
        // idleFor also moves the clock on by 100 ms, so short delayed work queued by the close
        // runs as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /**
     * A finger on the Compose node tagged [tag]: down at the first of [points] (fractions of the
     * node's width and height), moved through the others 20 ms apart, up at the last; then the
     * main looper runs on for a second.
     */
    fun touch(activity: Activity, tag: String, vararg points: Pair<Float, Float>) {
        // Depth-first search that returns the first node carrying [tag]; the View search below
        // tries each Compose root in child order.
        fun find(node: SemanticsNode): SemanticsNode? =
            node.takeIf { it.config.getOrNull(SemanticsProperties.TestTag) == tag } ?: node.children.firstNotNullOfOrNull(::find)
        fun find(view: View): SemanticsNode? = (view as? ViewRootForTest)?.let { find(it.semanticsOwner.unmergedRootSemanticsNode) }
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        val root = activity.window.decorView
        // Throws NullPointerException when no node on the window carries the tag.
        val bounds = find(root)!!.boundsInWindow
        // Every event shares this down time, as the events of one gesture do.
        val down = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == points.lastIndex) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                bounds.left + x * bounds.width, bounds.top + y * bounds.height, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        // Runs the main looper on for a second, so work the gesture posted, such as animations,
        // completes before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }
}
