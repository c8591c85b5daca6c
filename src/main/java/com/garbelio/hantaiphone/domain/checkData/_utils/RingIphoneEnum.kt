/*
 * Maps short status code strings to named call and door states, and resolves any incoming code to
 * one of them.
 */
package com.garbelio.hantaiphone.domain.checkData._utils

enum class RingIphoneEnum(val type: String) {
    CONNECT("61"),             // 等待通話中
    TALKING("21"),             // 通話中
    TALK_END("20"),            // 通話結束
    OPEN_DOOR("11"),           // 開門中
    CONNECT_END("00"),         // 通話失敗
    PASSWORD_FAIL("01"),       // 密碼錯誤
    PASSWORD_SUCCESS("02"),    // 密碼正確
    CONNECT_FAIL("03"),        // 無法接通
    RINGING("04"),             // 等待對方接通
    NONE("0");                 // 無效訊號

    companion object {
        fun fromType(type: String): RingIphoneEnum {
            // A linear search over entries; for example, "21" yields TALKING, while an unlisted
            // code such as "99" yields NONE instead of throwing.
            return entries.find { it.type == type } ?: NONE
        }
    }
}
