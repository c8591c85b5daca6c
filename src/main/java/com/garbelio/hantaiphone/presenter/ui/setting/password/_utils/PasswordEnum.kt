/*
 * Password kinds, with a lenient lookup from a string.
 */
package com.garbelio.hantaiphone.presenter.ui.setting.password._utils

enum class PasswordEnum {
    DOOR, PARKING, MASTER, NONE;

    companion object {
        /**
         * Exact, case-sensitive name match: "DOOR" gives DOOR, but "door" or unknown text falls
         * back to NONE.
         */
        fun fromValue(value: String) = entries.find { it.name == value } ?: NONE
    }
}
