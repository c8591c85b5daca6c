/*
 * Robolectric tests of Home's keypad passwords. Door and parking passwords must show success,
 * publish a frame over MQTT, and fall back to unit entry after timed delays. The Setting key must
 * check the master password seeded on first start. Each test calls launch() first, then listen(),
 * which starts services and connects an outside MQTT client to the panel's broker, then
 * awaitSeeded() before relying on stored passwords. stop() disconnects that client, closes this
 * Realm, and stops the activity and services.
 */
package com.garbelio.hantaiphone.presenter.viewModel

import com.garbelio.hantaiphone.data.services.mqtt.MqttConnection
import com.garbelio.hantaiphone.db.repository.PasswordRepository
import com.garbelio.hantaiphone.di.RealmModule
import com.garbelio.hantaiphone.host.HostApp
import com.garbelio.hantaiphone.presenter.ui.setting.Panel
import com.garbelio.hantaiphone.presenter.ui.setting.password._utils.PasswordEnum
import com.hivemq.client.mqtt.MqttGlobalPublishFilter
import com.hivemq.client.mqtt.mqtt5.Mqtt5BlockingClient
import io.realm.kotlin.Realm
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = HostApp.SCREEN)
class HomePasswordTest {
    private lateinit var panel: Panel
    private lateinit var realm: Realm
    private lateinit var passwords: PasswordRepository
    /**
     * Nullable so stop() disconnects only when listen() has run.
     */
    private var outside: Mqtt5BlockingClient? = null

    @After
    fun stop() {
        outside?.disconnect()
        // launch() may not have run if the test failed first, so the Realm is closed only once
        // initialized.
        if (::realm.isInitialized) realm.close()
        HostApp.closeActivity()
        HostApp.stopServices()
        HostApp.awaitBrokerPort(open = false)
    }

    private fun launch() {
        panel = Panel(HostApp.launch())
        // A second Realm on the app's database, used to read and write passwords from the test's
        // side.
        realm = RealmModule.provideDatabase(RuntimeEnvironment.getApplication())
        passwords = PasswordRepository(realm)
    }

    /** A device on the panel's broker, once the panel is linked to it; takes what the panel sends. */
    private fun listen(): () -> String {
        HostApp.runStartedServices()
        // The client connects only after the broker's port is open, otherwise connect would fail.
        HostApp.awaitBrokerPort(open = true)
        val client = HostApp.mqttClient().also { outside = it }
        client.connect()
        // The publishes queue is opened before subscribing, so a message arriving right after the
        // subscription is not lost.
        val publishes = client.publishes(MqttGlobalPublishFilter.ALL)
        // "+" matches exactly one topic level, so every device's newMassage topic is received.
        client.subscribeWith().topicFilter("hanta/+/newMassage").send()
        val link = HostApp.service(MqttConnection::class.java)!!.connectionRepository.conMQTTLocal
        // Waits until the panel reports its own MQTT link as up, so the frames the test triggers
        // are actually published.
        panel.await("the panel never linked to its broker") { link.value }
        // Each call takes the next publish, waiting up to 20 s. orElseThrow fails the test when
        // none came. The payload is decoded with the default charset.
        return { String(publishes.receive(20, TimeUnit.SECONDS).orElseThrow().payloadAsBytes) }
    }

    /** InsertDefault's master password, once this Realm instance has caught up with the app's. */
    private fun awaitSeeded() =
        panel.await("master password never seeded") { runBlocking { passwords.checkPassword("14789", PasswordEnum.MASTER) } }

    private fun awaitToast(text: String) =
        panel.await("no toast $text") { ShadowToast.getTextOfLatestToast() == text }

    /**
     * Presses Door or Parking and waits for its title, then a person's pace before the first key
     * (the view model takes up the mode on a background collector).
     */
    private fun mode(key: String) {
        panel.press(key)
        panel.awaitShown("Enter $key Password")
        HostApp.runFor(300)
    }

    /** Waits for [text], which must not come before [millis] have passed since [since]. */
    private fun awaitShownAfter(text: String, since: Long, millis: Long) {
        panel.awaitShown(text)
        val waited = System.currentTimeMillis() - since
        // A 10% early margin absorbs timing jitter. For 10_000 ms, 9000 is accepted, for 3000 ms
        // 2700, and for 500 ms 450; multiplying first keeps integer division from losing
        // precision.
        assertTrue("$text after $waited ms", waited >= millis * 9 / 10)
    }

    @Test
    fun doorAndParkingPasswordsOpenAndReturnToUnitEntry() {
        launch()
        panel.awaitShown("----")
        mode("Door")
        // The timeout is measured from this press of "#" with no digits, which only gives the
        // "Enter Password" toast.
        val idle = System.currentTimeMillis()
        panel.press("#")
        awaitToast("Enter Password")
        val sent = listen()
        awaitSeeded()
        // The passwords are added while Home still sits idle in Door mode, before it times out.
        runBlocking {
            passwords.addPassword("2580", PasswordEnum.DOOR)
            passwords.addPassword("1357", PasswordEnum.PARKING)
        }
        // With no further key, Home must go back to unit entry no earlier than about 10 s after
        // the idle start.
        awaitShownAfter("Enter Unit Number", idle, 10_000)

        mode("Door")
        val typed = System.currentTimeMillis()
        panel.key("2580#")
        panel.awaitShown("Password Success")
        // A correct door password publishes this frame.
        assertEquals("\$-OODA11#", sent())
        awaitShownAfter("Enter Unit Number", typed, 3_000)
        // The success text must be gone as well, not just the unit-entry prompt back.
        panel.await("Password Success still shown") { !panel.shows("Password Success") }

        mode("Door") // the parking password is no door password
        val failed = System.currentTimeMillis()
        panel.key("1357#")
        panel.awaitShown("Password Fail")
        // A failure also returns to unit entry after at least about 3 s.
        awaitShownAfter("Enter Unit Number", failed, 3_000)

        mode("Parking")
        panel.key("1357#")
        panel.awaitShown("Password Success")
        assertEquals("\$-OODD11#", sent()) // the next frame: the failure sent none
    }

    @Test
    fun settingKeyChecksTheSeededMasterPassword() {
        launch()
        val sent = listen()
        awaitSeeded()

        panel.key("11111")
        panel.press("Setting")
        // A wrong code with the Setting key gives the mismatch toast and stays on Home.
        awaitToast("Setting Passwords Mismatch")
        panel.key("*****44244")
        panel.press("Setting")
        // This code makes the panel publish "startDownloading2", read as the next MQTT frame.
        assertEquals("startDownloading2", sent())

        panel.key("*****14789")
        val pressed = System.currentTimeMillis()
        panel.press("Setting")
        // The seeded master 14789 opens Settings, but only after at least about 450 ms.
        awaitShownAfter("IP Settings", pressed, 500)
    }
}
