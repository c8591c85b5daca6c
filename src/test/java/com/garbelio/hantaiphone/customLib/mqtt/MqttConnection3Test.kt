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

@RunWith(RobolectricTestRunner::class)
class MqttConnection3Test {
    private val broker = Robolectric.buildService(MqttBroker::class.java)
    private val connection = MqttConnection3()

    @After
    fun stop() {
        connection.close()
        broker.destroy()
        HostApp.awaitBrokerPort(open = false)
    }

    @Test
    fun connectsToTheBrokerSubscribesPublishesReceivesAndCloses() {
        broker.create()
        HostApp.awaitBrokerPort(open = true)
        val outside = HostApp.mqttClient()
        outside.connect()
        val publishes = outside.publishes(MqttGlobalPublishFilter.ALL)
        outside.subscribeWith().topicFilter("hanta/#").send()

        val states = LinkedBlockingQueue<Pair<Boolean, String>>()
        val messages = LinkedBlockingQueue<Pair<String, String>>()
        connection.addFun({ up, text -> states += up to text }) { topic, text -> messages += topic to text }
        connection.config("127.0.0.1", 1883, "panel3", "broker_user", "PLACEHOLDER_PASSWORD", "Ipanel", "hanta")
        assertTrue(states.poll(20, TimeUnit.SECONDS)!!.first)

        // Once subscribed, the connection announces itself under its room and name.
        connection.subscribe("hanta/door/#", "status", "online")
        val announce = publishes.receive(20, TimeUnit.SECONDS).orElseThrow()
        assertEquals("hanta/Ipanel/status online", "${announce.topic} ${String(announce.payloadAsBytes)}")

        outside.publishWith().topic("hanta/door/newMassage").payload("\$-OOI0121#".toByteArray()).send()
        assertEquals("hanta/door/newMassage" to "\$-OOI0121#", messages.poll(20, TimeUnit.SECONDS))
        outside.disconnect()

        connection.close()
        assertEquals(false, states.poll(20, TimeUnit.SECONDS)!!.first)
    }
}
