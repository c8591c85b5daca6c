/*
 * Maps door phone kinds to one-letter codes and back; unknown codes fall back to NONE.
 */
package com.garbelio.hantaiphone.presenter.ui.setting.iphone._utils

enum class DoorPhoneEnum(val value : String) {
    NONE("N"),
    IPHONE("I"),
    DOOR_BELL("F"),
    ELEVATOR("E"),
    PARKING("P") ;

    companion object {
        fun fromValue(value: String): DoorPhoneEnum {
            return DoorPhoneEnum.entries.firstOrNull { it.value == value } ?: NONE
        }
        /**
         * param is a non-null entry, so the search always finds it and returns param.value.
         */
        fun fromParam(param : DoorPhoneEnum): String {
            return DoorPhoneEnum.entries.firstOrNull { it == param }?.value ?: NONE.value
        }
    }
}
