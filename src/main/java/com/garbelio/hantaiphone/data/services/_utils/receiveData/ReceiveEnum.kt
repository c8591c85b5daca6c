/*
 * Labels for the channel a received message is tagged with, plus a string constant.
 */
package com.garbelio.hantaiphone.data.services._utils.receiveData

enum class ReceiveEnum{
    NONE,
    SOCKET_GATEWAY,
    SOCKET_IPHONE,
    SOCKET_ELEVATOR,
    SOCKET_IO,
    MQTT_LOCAL,
    MQTT_GLOBAL,
    SERIAL
}

const val NEW_MASSAGE = "newMassage"
