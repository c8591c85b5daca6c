/*
 * Enumerates five device categories, each tied to a fixed string in value.
 */
package com.garbelio.hantaiphone.presenter.ui.setting.iphone._utils

enum class IphoneTypeEnum(val value: String) {
    NONE("None"),
    IPHONE("Iphone"),
    ELEVATOR("Elevator"),
    DOOR_BELL("DoorBell"),
    PARKING("Parking");
}
