package com.garbelio.hantaiphone.data.services._utils.receiveData

/**
 * Records which transport a received message arrived on; NONE is for messages that have no
 * transport.
 */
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
