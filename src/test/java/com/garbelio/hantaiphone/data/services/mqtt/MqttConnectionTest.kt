/*
 * Runs the panel's MQTT relay service against the real broker service, with a second client
 * playing an outside device, and checks traffic both ways. Once started, the relay announces
 * "online" on its status topic and marks the local MQTT connection as up. A message published from
 * outside then reaches both the repository's receive flow and the serial repository's send flow.
 * Data inserted into the repository comes out on the panel's own topic. Teardown destroys the
 * relay before the broker and then waits for the broker port to close.
 */
package com.garbelio.hantaiphone.data.services.mqtt

import com.garbelio.hantaiphone.customLib.features.AndroidID
import com.garbelio.hantaiphone.data.services._utils.receiveData.ReceiveEnum
import com.garbelio.hantaiphone.data.services.broker.MqttBroker
import com.garbelio.hantaiphone.host.HostApp
import com.hivemq.client.mqtt.MqttGlobalPublishFilter
import com.hivemq.client.mqtt.mqtt5.message.publish.Mqtt5Publish
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MqttConnectionTest {
    private val broker = Robolectric.buildService(MqttBroker::class.java)
    private val connection = Robolectric.buildService(MqttConnection::class.java)

    @After
    fun stop() {
        connection.destroy()
        broker.destroy()
        HostApp.awaitBrokerPort(open = false)
    }

    @Test
    fun relaysThePanelBrokerBothWays() = runBlocking {
        // Set before the service starts, because the panel topics checked below,
        // hanta/Ipanel/status and hanta/Ipanel/newMassage, carry this id.
        AndroidID.cachedID = "Ipanel"
        broker.create()
        HostApp.awaitBrokerPort(open = true)
        // An outside device on the panel's broker, in the room of the default settings file.
        val outside = HostApp.mqttClient()
        outside.connect()
        // Taken before subscribing, so every publish matching the subscription is queued from the
        // start.
        val publishes = outside.publishes(MqttGlobalPublishFilter.ALL)
        outside.subscribeWith().topicFilter("hanta/#").send()
        // Skips publishes on other topics until one on [topic] arrives; under hanta/# the outside
        // client also receives what it publishes itself. A 20 second wait with nothing ends in
        // NoSuchElementException from orElseThrow.
        fun next(topic: String): Mqtt5Publish =
            generateSequence { publishes.receive(20, TimeUnit.SECONDS).orElseThrow() }.first { it.topic.toString() == topic }

        // Created and started as Android would start it, with start id 1; get() returns the
        // running service instance.
        val service = connection.create().startCommand(0, 1).get()
        // The panel announces itself once its subscription stands.
        assertEquals("online", String(next("hanta/Ipanel/status").payloadAsBytes))
        assertTrue(service.connectionRepository.conMQTTLocal.value)

        // UNDISPATCHED runs both collectors up to their suspension at once, so they are subscribed
        // before the outside publish; a value emitted earlier would pass them by.
        val received = async(start = CoroutineStart.UNDISPATCHED) { service.repository.receiveData.first() }
        val toSerial = async(start = CoroutineStart.UNDISPATCHED) { service.serialRepository.sendData.first() }
        outside.publishWith().topic("hanta/door/newMassage").payload("\$-OOI0121#".toByteArray()).send()
        val message = withTimeout(20_000) { received.await() }
        assertEquals(listOf("hanta/door/newMassage", "\$-OOI0121#", ReceiveEnum.MQTT_LOCAL),
            listOf(message.topic, message.massage, message.type))
        assertEquals("\$-OOI0121#", withTimeout(20_000) { toSerial.await() }.massage)

        // Inserted under the bare name newMassage, it is published under the panel's id prefix.
        service.repository.insertData("newMassage", "\$-OO5012#")
        assertEquals("\$-OO5012#", String(next("hanta/Ipanel/newMassage").payloadAsBytes))
        outside.disconnect()
    }
}
