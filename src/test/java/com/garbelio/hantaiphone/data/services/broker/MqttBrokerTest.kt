/*
 * Starts the app's MQTT broker service under Robolectric and checks its login rule. Only one user
 * name with its own password connects. A wrong password or any other user name is refused with the
 * bad-user-name-or-password reason code. Each test waits for the broker's local port to open
 * before connecting, and after teardown waits for it to close, so the next test never meets a
 * broker still listening.
 */
package com.garbelio.hantaiphone.data.services.broker

import com.garbelio.hantaiphone.host.HostApp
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

        @Test
    fun admitsOnlyBrokerUserWithItsPassword() {
        broker.create()
        HostApp.awaitBrokerPort(open = true)

        val admitted = HostApp.mqttClient("broker_user", "PLACEHOLDER_PASSWORD")
        admitted.connect()
        admitted.disconnect()
        // assertThrows accepts only Mqtt5ConnAckException, so a refusal that fails some other way
        // also fails the test, not just a wrong reason code.
        for ((user, password) in listOf("broker_user" to "wrong", "other_user" to "PLACEHOLDER_PASSWORD")) {
            val refused = assertThrows(Mqtt5ConnAckException::class.java) { HostApp.mqttClient(user, password).connect() }
            assertEquals(Mqtt5ConnAckReasonCode.BAD_USER_NAME_OR_PASSWORD, refused.mqttMessage.reasonCode)
        }
    }
}
