/*
 * Names each single target and every two- and three-way combination of GETAWAY, IPHONE and
 * ELEVATOR.
 */
package com.garbelio.hantaiphone.data.services._utils.sendData

enum class SocketEnum{
    GETAWAY,
    IPHONE,
    ELEVATOR,
    GETAWAY_IPHONE,
    GETAWAY_ELEVATOR,
    IPHONE_ELEVATOR,
    GETAWAY_IPHONE_ELEVATOR

}
