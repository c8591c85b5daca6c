/*
 * Runs the app on the Robolectric host from a plain main by handing StartApp to JUnitCore, so the
 * Robolectric runner sets up the Android environment around start. main turns its two optional
 * arguments into the system properties that start reads. start launches the activity through
 * HostApp, advances it for the chosen time, prints the visible texts and writes the screenshot.
 * main then ends the process with 0 or 1 from the run's result.
 */
package com.garbelio.hantaiphone.host

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import java.io.File
import kotlin.system.exitProcess

/**
 * The start command: runs the app on the Robolectric host for a while, then prints the texts on
 * its screen and writes a screenshot. Arguments: seconds (default 20), screenshot file (default
 * start.png). Not a test: it is run from main.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = HostApp.SCREEN)
class StartApp {
    @Test
    fun start() {
        ShadowLog.stream = System.out
        val activity = HostApp.launch()
        // Seconds become milliseconds here, so the default "20" runs the app for 20000 ms; a value
        // that is not a whole number makes toLong throw and fails the run.
        HostApp.runFor(System.getProperty("start.seconds", "20").toLong() * 1000)
        println("---- texts on screen ----")
        HostApp.texts(activity).forEach(::println)
        val png = File(System.getProperty("start.screenshot", "start.png"))
        HostApp.screenshot(activity, png)
        println("---- screenshot: ${png.absolutePath}")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            // Both properties are set before runClasses because start reads them during the run;
            // an absent argument leaves its property unset, so start falls back to its default.
            args.getOrNull(0)?.let { System.setProperty("start.seconds", it) }
            args.getOrNull(1)?.let { System.setProperty("start.screenshot", it) }
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            // The services keep their threads alive, so the run ends here.
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
