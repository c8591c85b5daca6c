/*
 * Launches the main activity at the screen configuration HostApp supplies, and checks two outcomes
 * of startup. The Home keypad's labels must all be on screen, and exactly four background services
 * must have been started: serial, socket, MQTT client and MQTT broker. HostApp.closeActivity runs
 * after each test, so every launch starts fresh.
 */
package com.garbelio.hantaiphone

import android.os.Looper
import com.garbelio.hantaiphone.data.services.broker.MqttBroker
import com.garbelio.hantaiphone.data.services.mqtt.MqttConnection
import com.garbelio.hantaiphone.data.services.serial.SerialConnection
import com.garbelio.hantaiphone.data.services.socket.SocketConnection
import com.garbelio.hantaiphone.host.HostApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = HostApp.SCREEN)
class MainActivityTest {
    @After
    fun close() = HostApp.closeActivity()

    @Test
    fun launchOpensHomeKeypadAndStartsTheServices() {
        val activity = HostApp.launch()
        // Startup work is posted to the main looper, so one second of looper time is run before
        // anything is inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val texts = HostApp.texts(activity)
        val keypad = listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#",
            "Security", "Parking", "Door", "Setting", "----")
        // The check uses containsAll, so other texts on the screen don't fail it; only a missing
        // label does.
        assertTrue("keypad missing in $texts", texts.containsAll(keypad))

        // Each call to nextStartedService takes the next recorded start, and the sequence ends at
        // the first null, so every started service is read exactly once.
        val started = generateSequence { shadowOf(activity.application).nextStartedService }
            .map { it.component!!.className }.toSet()
        // The sets must be equal, so an extra service, a missing one or a different class fails
        // the test; duplicates collapse.
        assertEquals(
            setOf(SerialConnection::class.java, SocketConnection::class.java,
                MqttConnection::class.java, MqttBroker::class.java).map { it.name }.toSet(),
            started
        )
    }
}
