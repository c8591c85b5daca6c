package com.garbelio.hantaiphone.host

import android.app.Activity
import android.app.Service
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidkeystore.AndroidKeyStoreProvider
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.garbelio.hantaiphone.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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

    private val services = HashMap<String, ServiceController<out Service>>()
    private var startId = 0

    /** Launches the application and MainActivity, as the launcher intent does. */
    fun launch(): MainActivity {
        AndroidKeyStoreProvider.install()
        val app = RuntimeEnvironment.getApplication()
        // Realm's JVM library puts its files in user.dir; on a device they go to the app's files.
        System.setProperty("user.dir", app.filesDir.path)
        // A device always has an id; Robolectric's settings start without one.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "4a1d3c5e7f90b2c6")
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Creates each service the app asked to start and hands it the start command, as Android
     * does; a service already running only gets the new start command.
     */
    fun runStartedServices() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val intent = app.nextStartedService ?: return
            val name = intent.component!!.className
            val controller = services.getOrPut(name) {
                Robolectric.buildService(Class.forName(name).asSubclass(Service::class.java), intent).create()
            }
            controller.withIntent(intent).startCommand(0, ++startId)
        }
    }

    /** Keeps the main looper running for [millis] of real time, its clock kept in step. */
    fun runFor(millis: Long) {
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
        val end = System.currentTimeMillis() + 30_000
        while (runCatching { Socket("127.0.0.1", 1883).close() }.isSuccess != open) {
            check(System.currentTimeMillis() < end) { "broker port still ${if (open) "closed" else "open"}" }
            Thread.sleep(100)
        }
    }

    /** The texts on the activity's screen: Compose semantics and plain TextViews. */
    fun texts(activity: Activity): List<String> {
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
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.absoluteFile.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
