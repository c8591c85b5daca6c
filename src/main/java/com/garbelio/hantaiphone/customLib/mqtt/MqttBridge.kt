/*
 * Wraps a connection object so that callers get connect and message callbacks tagged with the
 * eventName they passed. connect registers the two callbacks through addFun before calling config.
 * A successful connect subscribes to every topic under the room. The isConnect flag, set from the
 * connect callback, gates publish.
 */
package com.garbelio.hantaiphone.customLib.mqtt

import com.garbelio.hantaiphone.data.services._utils.receiveData.ReceiveEnum

class MqttBridge()
{
    private lateinit var mqttConnection: MqttConnection5
    /**
     * Set only by the connect callback and cleared by close; publish reads it.
     */
    private var isConnect: Boolean

    init {
        mqttConnection = MqttConnection5()
        isConnect = false
    }

    fun connect(
        clientID: String,
        host: String,
        username: String,
        password: String,
        pTopic: String,
        currentName: String,
        room: String,
        pMsg: String,
        eventName: ReceiveEnum,
        onConnect: (Boolean, String, ReceiveEnum) -> Unit,
        messageArrived: (String, String, ReceiveEnum) -> Unit
    )
    {
        mqttConnection.addFun(
            { connected, result -> isConnect = connected
                if(isConnect)
                    // The "$room/#" wildcard matches every topic under the room. pTopic and pMsg
                    // are handed on with the subscribe call.
                    mqttConnection.subscribe("$room/#", pTopic, pMsg)
                onConnect(connected, result, eventName)
            },
            {  topic, message -> messageArrived(topic, message, eventName) }
        )
        // The port is fixed at 1883, the standard unencrypted MQTT port.
        mqttConnection.config(host, 1883, clientID, username, password, currentName, room)
    }

    fun publish(
        topic: String,
        message: String
    )
    {
        // Publishes made while disconnected are dropped silently, with no queueing or error.
        if(!isConnect)
            return
        mqttConnection.publish(topic, message)
    }

    fun close()
    {
        // Cleared before closing, so any publish from here on is ignored.
        isConnect = false
        mqttConnection.close()
    }
}
