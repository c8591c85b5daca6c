/*
 * Lists connection, receive and send failure kinds for MQTT, serial and socket links, grouped by
 * link.
 */
package com.garbelio.hantaiphone.data.services._utils

enum class ErrorsEnumConnection{
    MQTT_CONNECTION_1,
    MQTT_CONNECTION_2,
    ALL_SCOPE_MQTT,
    MQTT_RECEIVE,
    MQTT_SEND,
    MQTT_BROKER,

    SOCKET_IO_CONNECTION,
    SERIAL_CONNECTION,

    SERIAL_RECEIVE,
    SERIAL_SEND,

    SOCKET_CONNECTION,
    SOCKET_SEND,

    SOCKET_G_RECEIVE,
    SOCKET_I_RECEIVE,
    SOCKET_E_RECEIVE
}
