package com.garbelio.hantaiphone.data.services.broker

import com.garbelio.hantaiphone.host.HostApp
import com.hivemq.client.mqtt.MqttClient
import com.hivemq.client.mqtt.mqtt5.exceptions.Mqtt5ConnAckException
import com.hivemq.client.mqtt.mqtt5.message.connect.connack.Mqtt5ConnAckReasonCode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MqttBrokerTest {
    private val broker = Robolectric.buildService(MqttBroker::class.java)

    @After
    fun stop() {
        broker.destroy()
        HostApp.awaitBrokerPort(open = false)
    }

    private fun client(user: String, password: String) = MqttClient.builder().useMqttVersion5()
        .identifier("outside").serverHost("127.0.0.1").serverPort(1883)
        .simpleAuth().username(user).password(password.toByteArray()).applySimpleAuth()
        .buildBlocking()

    @Test
    fun admitsOnlyBrokerUserWithItsPassword() {
        broker.create()
        HostApp.awaitBrokerPort(open = true)

        val admitted = client("broker_user", "PLACEHOLDER_PASSWORD")
        admitted.connect()
        admitted.disconnect()
        for ((user, password) in listOf("broker_user" to "wrong", "other_user" to "PLACEHOLDER_PASSWORD")) {
            val refused = assertThrows(Mqtt5ConnAckException::class.java) { client(user, password).connect() }
            assertEquals(Mqtt5ConnAckReasonCode.BAD_USER_NAME_OR_PASSWORD, refused.mqttMessage.reasonCode)
        }
    }
}
