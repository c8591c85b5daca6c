/*
 * Manages one HiveMQ MQTT 3 async client. addFun must run first to set the callbacks, and config
 * then replaces any existing client with a fresh connection. subscribe registers a topic filter
 * once and afterwards publishes a message. publish prefixes every topic with room and currentName.
 * Connection changes and publish or subscribe failures all reach the caller through onConnect,
 * with false meaning disconnected or failed.
 */
package com.garbelio.hantaiphone.customLib.mqtt

import com.hivemq.client.mqtt.MqttClient
import com.hivemq.client.mqtt.datatypes.MqttQos
import com.hivemq.client.mqtt.lifecycle.MqttClientAutoReconnect
import com.hivemq.client.mqtt.mqtt3.Mqtt3AsyncClient
import com.hivemq.client.mqtt.mqtt3.message.subscribe.Mqtt3Subscription
import java.util.concurrent.TimeUnit

class MqttConnection3()
{
    private var client: Mqtt3AsyncClient? = null
    /**
     * These are lateinit, so if a listener fires before addFun has run, reading them throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onConnect: (Boolean, String) -> Unit
    private lateinit var messageArrived: (String, String) -> Unit
    /**
     * Holds the last filter that subscribed successfully. It is reset to the same starting value
     * whenever the client is dropped.
     */
    private var lastTopic = "FT3"
    private var currentName = ""
    private var room = ""

    fun addFun(
        onConnect: (Boolean, String) -> Unit,
        messageArrived: (String, String) -> Unit
    ) {
        this.onConnect = onConnect
        this.messageArrived = messageArrived
    }

    fun config(
        host: String,
        port: Int,
        clientID: String,
        username: String,
        password: String,
        currentName: String,
        room: String
    )
    {
        this.currentName = currentName
        this.room = room
        // The new client is built only after the old one's disconnect completes, whether or not
        // that disconnect failed. The elvis branch connects at once if disconnect() yields null.
        if(client != null)
        {
            client!!.disconnect()?.whenComplete { _, _ ->
                lastTopic = "FT3"
                client = null
                connect(host, port, clientID, username, password)
            } ?: connect(host, port, clientID, username, password)
        }
        else
            connect(host, port, clientID, username, password)
    }

    private fun connect(
        host: String,
        port: Int,
        clientID: String,
        username: String,
        password: String
    )
    {
        // Reconnect attempts start after 8 seconds, and the delay is capped at 10 seconds.
        val autoReconnect = MqttClientAutoReconnect.builder()
            .initialDelay(8, TimeUnit.SECONDS)
            .maxDelay(10, TimeUnit.SECONDS)
            .build()

        client = MqttClient.builder()
            .useMqttVersion3()
            .identifier(clientID)
            .serverHost(host)
            .serverPort(port)
            .addDisconnectedListener {
                // The two listeners fire on every connection change, including automatic
                // reconnects.
                context -> onConnect(false, "Disconnected: $context")
            }
            .addConnectedListener {
                context -> onConnect(true, "Connected: $context")
            }
            .simpleAuth()
            .username(username)
            .password(password.toByteArray(Charsets.UTF_8))
            .applySimpleAuth()
            .automaticReconnect(autoReconnect)
            .buildAsync()

        // Keep-alive is 15 seconds, and no error handler is attached to the connect future.
        client?.connectWith()
            ?.cleanSession(true)
            ?.keepAlive(15)
            ?.send()
    }

    fun publish(topic: String, message: String)
    {
        // For example, room "r1", currentName "n1" and topic "status" publish to "r1/n1/status" at
        // QoS 0 without retain. A send failure calls onConnect(false), which MqttBridge treats as
        // disconnected.
        client?.publishWith()
            ?.topic("$room/$currentName/$topic")
            ?.retain(false)
            ?.qos(MqttQos.AT_MOST_ONCE)
            ?.payload(message.toByteArray(Charsets.UTF_8))
            ?.send()
            ?.whenComplete { _, e ->
                if (e != null)
                    onConnect(false, "failure to publish: $topic")
            }
    }

    fun subscribe(topic: String, pTopic: String, pMsg: String)
    {
        // A repeat of the filter that last succeeded skips subscribing and only publishes.
        if(topic != lastTopic)
        {
            val subscription = Mqtt3Subscription.builder()
                .topicFilter(topic)
                .qos(MqttQos.AT_MOST_ONCE)
                .build()

            client?.subscribeWith()
                ?.addSubscriptions(subscription)
                ?.callback {
                    if(it == null)
                        return@callback
                    // keep only the text between "text=" and the next "]"
                    val msg = String(it.payloadAsBytes ?: return@callback, Charsets.UTF_8)
                        .substringAfter("text=")
                        .substringBefore("]")
                    // If the payload has no "text=", substringAfter keeps the whole string, and
                    // without "]" everything after "text=" is kept. For example, "m[text=hi]"
                    // gives "hi".
                    messageArrived(it.topic.toString(), msg)
                }
                ?.send()
                ?.whenComplete { _, e ->
                    if (e != null)
                        onConnect(false, "failure to subscribe: $topic")
                    else
                    {
                        // Recorded only once subscribed, so a failed attempt is tried again.
                        lastTopic = topic
                        // pMsg is published to pTopic only after the subscribe completes
                        // successfully.
                        publish(pTopic, pMsg)
                    }
                }
        }
        else
            publish(pTopic, pMsg)
    }

    fun close()
    {
        // The disconnect is not awaited, and the client reference is dropped immediately.
        client?.disconnect()
        client = null
        lastTopic = "FT3"
    }
}
