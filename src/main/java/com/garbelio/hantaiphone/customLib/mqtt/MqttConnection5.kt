/*
 * Keeps one MQTT 5 connection through the HiveMQ async client, with automatic reconnects, and
 * routes its events to two callbacks that addFun must set before config, since the listeners and
 * the publish and subscribe results invoke them. config stores the room and name used to prefix
 * published topics, then tears down any existing client before building and connecting a new one.
 * subscribe, publish and close act on whichever client is current, and each listener compares its
 * own client with the current one to drop reconnects of a replaced or closed client. lastTopic
 * remembers the last topic that subscribed successfully and returns to its start value whenever
 * the client is dropped.
 */
package com.garbelio.hantaiphone.customLib.mqtt

import com.hivemq.client.mqtt.MqttClient
import com.hivemq.client.mqtt.datatypes.MqttQos
import com.hivemq.client.mqtt.lifecycle.MqttClientAutoReconnect
import com.hivemq.client.mqtt.mqtt5.Mqtt5AsyncClient
import com.hivemq.client.mqtt.mqtt5.message.subscribe.Mqtt5Subscription

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.future.future

class MqttConnection5 {

    private var client: Mqtt5AsyncClient? = null
    /**
     * Receives (true, "Connected") on connect, and false with a reason on a disconnect or on a
     * failed publish or subscribe.
     */
    private lateinit var onConnect: (Boolean, String) -> Unit
    private lateinit var messageArrived: (String, String) -> Unit
    private var lastTopic: String = "FT5"
    private var currentName = ""
    private var room: String = ""

    fun addFun(onConnect: (Boolean, String) -> Unit, messageArrived: (String, String) -> Unit) {
        this.onConnect = onConnect
        this.messageArrived = messageArrived
    }

    fun config(host: String, port: Int, clientID: String, username: String, password: String
               , currentName: String, room: String) {
        this.currentName = currentName
        this.room = room
        if (client != null) {
            // The new client is built only after the old disconnect completes, whether it
            // succeeded or failed, so the old one has finished closing before the new one
            // connects.
            client?.disconnect()?.whenComplete { _, _ ->
                lastTopic = "FT5"
                this.client = null
                connect(host, port, clientID, username, password)
            }
        } else
            connect(host, port, clientID, username, password)
    }

    private fun connect(
        hostName: String,
        hostPort: Int,
        clientId: String,
        username: String,
        password: String
    ) {
        // A lost connection is first retried after 8 seconds, with the backoff between tries
        // capped at 10 seconds.
        val reConfig = MqttClientAutoReconnect.builder()
            .initialDelay(8, TimeUnit.SECONDS)
            .maxDelay(10, TimeUnit.SECONDS)
            .build()

        // Declared before it is assigned so the listener lambdas can capture it and compare it
        // with client, which by the time they run may point to a newer client or be null.
        lateinit var built: Mqtt5AsyncClient
        built = MqttClient.builder()
            .useMqttVersion5()
            .identifier(clientId)
            .serverHost(hostName)
            .serverPort(hostPort)
            .addDisconnectedListener {
                // disconnect() cannot stop a pending reconnect, so each one waits out its delay
                // here and is dropped if the client was closed (or replaced) meanwhile.
                val reconnector = it.reconnector
                if (reconnector.isReconnect) {
                    val wait = reconnector.getDelay(TimeUnit.MILLISECONDS)
                    // The future completes after the reconnector's delay on an IO coroutine;
                    // reconnectWhen holds the reconnect until then, and its callback cancels it
                    // with reconnect(false) if this client is no longer current.
                    val delayed = CoroutineScope(Dispatchers.IO).future { delay(wait) }
                    reconnector.reconnectWhen(delayed) { _, _ -> if (client !== built) reconnector.reconnect(false) }
                }
                onConnect.invoke(false, "Disconnected: " + it.cause)
            }
            .addConnectedListener {
                // A reconnect already under way when closed is ended at once.
                if (client !== built) built.disconnect()
                onConnect.invoke(true, "Connected")
            }
            .simpleAuth()
            .username(username)
            .password(
                password
                    .toByteArray()
            )
            .applySimpleAuth()
            .automaticReconnect(reConfig)
            .buildAsync()
        client = built

        // Connects with a fresh session and a 15-second keep-alive; success or failure is reported
        // only through the listeners.
        client?.connectWith()?.cleanStart(true)?.keepAlive(15)?.send()
    }

    fun publish(topic: String, message: String) {
        // The topic gets the room and name prefix, e.g. room "r1", name "n" and topic "temp" give
        // "r1/n/temp"; nothing is sent while client is null.
        client?.publishWith()?.topic("$room/$currentName/$topic")?.retain(false)?.qos(MqttQos.AT_MOST_ONCE)?.payload(
            message.toByteArray()
        )?.send()?.whenComplete { _, throwable ->
            if (throwable != null)
                onConnect.invoke(false, "failure to publish: $topic")
        }
    }

    fun subscribe(topic: String, pTopic: String, pMsg: String) {
        // Calling again with the same topic only publishes and does not subscribe again, once a
        // subscribe to it has succeeded.
        if (topic == lastTopic) {
            publish(pTopic, pMsg)
            return
        }

        // noLocal keeps the broker from sending back messages this client publishes on a matching
        // topic; the subscribed topic is used as given, without the room and name prefix.
        val mySubscription = Mqtt5Subscription.builder().topicFilter(topic).qos(MqttQos.AT_MOST_ONCE)
            .noLocal(true).build()
        client?.subscribeWith()?.addSubscriptions(mySubscription)
            ?.callback {
                val msg = it.payloadAsBytes

                // A payload "Msg[text=hi]" is delivered as "hi"; when "text=" or "]" is missing,
                // that cut is skipped and the rest of the string is kept.
                messageArrived.invoke(
                    it.topic.toString(),
                    msg.toString(Charsets.UTF_8).substringAfter("text=").substringBefore("]")
                )
            }?.send()?.whenComplete { _, throwable ->
                if (throwable != null)
                    onConnect.invoke(false, "failure to subscribe: $topic")
                else {
                    // Stored only on success, so a failed subscribe is sent again on the next call
                    // with the same topic.
                    lastTopic = topic
                    publish(pTopic, pMsg)
                }
            }
    }

    fun close() {
        // Does not wait for the disconnect; clearing client at once makes this client's listeners
        // treat it as closed.
        client?.disconnect()
        client = null
        lastTopic = "FT5"
    }
}
