/*
 * Runs MqttConnection3 and MqttConnection5 against a broker service started inside Robolectric. An
 * outside HiveMQ client watches what the connection under test publishes and sends it messages.
 * roundTrip takes the connection's methods as function references, so both classes run the same
 * sequence: register callbacks, subscribe before there is a client, then twice configure, see it
 * connect, subscribe, get its announcement, receive a message and close.
 */
package com.garbelio.hantaiphone.customLib.mqtt

import com.garbelio.hantaiphone.data.services.broker.MqttBroker
import com.garbelio.hantaiphone.host.HostApp
import com.hivemq.client.mqtt.MqttGlobalPublishFilter
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** MqttConnection3, and MqttConnection5 (MqttBridge's) that has the same calls, on the panel's broker. */
@RunWith(RobolectricTestRunner::class)
class MqttConnection3Test {
    /**
     * The service controller is only built here; the broker starts when create() is called inside
     * roundTrip.
     */
    private val broker = Robolectric.buildService(MqttBroker::class.java)
    /** Closes the connection under test. */
    private var close = {}

    @After
    fun stop() {
        // The connection under test closes first, then the broker, and teardown then waits until
        // the broker's port has really closed, so the next test can bind it.
        close()
        broker.destroy()
        HostApp.awaitBrokerPort(open = false)
    }

    @Test
    fun connectsToTheBrokerSubscribesPublishesReceivesAndCloses() = MqttConnection3().let {
        // close is set before roundTrip starts, so teardown closes the connection even if an
        // assertion fails halfway.
        close = it::close
        roundTrip(it::addFun, it::config, it::subscribe)
    }

    @Test
    fun mqtt5SubscribesAgainAfterAnEarlyCallAndAfterClose() = MqttConnection5().let {
        close = it::close
        roundTrip(it::addFun, it::config, it::subscribe)
    }

    private fun roundTrip(
        addFun: ((Boolean, String) -> Unit, (String, String) -> Unit) -> Unit,
        configure: (String, Int, String, String, String, String, String) -> Unit,
        subscribeTo: (String, String, String) -> Unit
    ) {
        // The seven values are host, port, client name, user, password, room and prefix, in the
        // order config takes them; room and prefix make up the "hanta/Ipanel" topic.
        val config = { configure("127.0.0.1", 1883, "panel", "broker_user", "PLACEHOLDER_PASSWORD", "Ipanel", "hanta") }
        val subscribe = { subscribeTo("hanta/door/#", "status", "online") }
        broker.create()
        // Before connecting the outside client, the test waits until the broker accepts
        // connections.
        HostApp.awaitBrokerPort(open = true)
        val outside = HostApp.mqttClient()
        outside.connect()
        // The publishes stream is opened before subscribing so that the announcement can't arrive
        // before anything is listening.
        val publishes = outside.publishes(MqttGlobalPublishFilter.ALL)
        // The outside client subscribes under the panel's own room, which is where the
        // announcement is published.
        outside.subscribeWith().topicFilter("hanta/Ipanel/#").send()

        val states = LinkedBlockingQueue<Pair<Boolean, String>>()
        val messages = LinkedBlockingQueue<Pair<String, String>>()
        // States and messages go into blocking queues, so the test thread can wait for each with a
        // timeout.
        addFun({ up, text -> states += up to text }) { topic, text -> messages += topic to text }
        // Called before there is a client, it subscribes nothing, so the next call does.
        subscribe()
        // Closed and configured again, a fresh clean session subscribes again too.
        repeat(2) {
            config()
            // Configuring is enough to connect, which is reported as a true state.
            assertTrue(states.poll(20, TimeUnit.SECONDS)!!.first)
            // Once subscribed, the connection announces itself under its room and name.
            subscribe()
            val announce = publishes.receive(20, TimeUnit.SECONDS).orElseThrow()
            assertEquals("hanta/Ipanel/status online", "${announce.topic} ${String(announce.payloadAsBytes)}")

            // The topic sits under "hanta/door/", so the subscription made above matches it.
            outside.publishWith().topic("hanta/door/newMassage").payload("\$-OOI0121#".toByteArray()).send()
            assertEquals("hanta/door/newMassage" to "\$-OOI0121#", messages.poll(20, TimeUnit.SECONDS))

            close()
            // Each close must be reported as a false state before the next round configures again.
            assertEquals(false, states.poll(20, TimeUnit.SECONDS)!!.first)
        }
        // The outside client is disconnected here; teardown closes only the connection under test
        // and the broker.
        outside.disconnect()
    }
}
