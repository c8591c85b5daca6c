/*
 * Two-way helpers between integers and hexadecimal text.
 */
package com.garbelio.hantaiphone.customLib.features

/**
 * Converts a number to its upper-case hexadecimal code of at least two digits and back:
 * intToCu(26) is "1A", stringFormat2("1A") is 26; a text that is no such code gives null.
 */
object HexConverter {
    /**
     * Padding only widens short results: 300 gives "12C", and -1 gives "-1".
     */
    fun intToCu(value: Int): String = value.toString(16).uppercase().padStart(2, '0')

    fun stringFormat2(value: String): Int? = value.toIntOrNull(16)
}
