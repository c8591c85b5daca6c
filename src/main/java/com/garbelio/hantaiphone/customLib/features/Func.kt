/*
 * Holds stateless helpers for parsing integers, making random numbers and words, converting dates
 * and times to epoch milliseconds and back, deriving a digit string from selected characters, and
 * checking the device model.
 */
package com.garbelio.hantaiphone.customLib.features

import android.os.Build
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.random.Random

object Func {
    fun stringToInt(ss: String): Int {
        return if (ss.toIntOrNull() != null) {
            Integer.parseInt(ss)
        } else {
            0  // 文字の場合や変換できない場合は0を設定
        }
    }

    fun isNumeric(ss: String): Boolean {
        return ss.toIntOrNull() != null
    }

    fun randomInt(): Int {
        // The upper bound is exclusive, so Int.MAX_VALUE is never returned.
        return Random.nextInt(Int.MIN_VALUE, Int.MAX_VALUE)
    }

    fun generateRandomWord(length: Int = 10): String {
        val chars = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        return (1..length)
            .map { chars.random() }
            .joinToString("")
    }

    /**
     * Reads only indices 2, 3, 4, 7, 9, 10, 12 and 14, in ascending order, mapping each through
     * gStrToInt; "abcdefghijklmno" gives "54560341", and input shorter than 15 characters gives
     * fewer digits.
     */
    fun setGenerate(sft: String): String {
        var result = ""
        for (i in sft.indices) {
            if (i == 2 || i == 3 || i == 4 || i == 7 || i == 12 || i == 14 || i == 9 || i == 10) {
                result += gStrToInt(sft.substring(i, i + 1))
            }
        }
        return result
    }

    /**
     * Matching ignores case; '0' and any unlisted character map to "1", and several characters
     * share a digit, so the result cannot be reversed.
     */
    private fun gStrToInt(i: String): String {
        when (i.lowercase()) {
            "1" -> return "7"
            "2" -> return "6"
            "3" -> return "4"
            "4" -> return "9"
            "5" -> return "1"
            "6" -> return "8"
            "7" -> return "2"
            "8" -> return "9"
            "9" -> return "0"
            "a" -> return "3"
            "b" -> return "3"
            "c" -> return "5"
            "d" -> return "4"
            "e" -> return "5"
            "f" -> return "8"
            "g" -> return "8"
            "h" -> return "6"
            "i" -> return "9"
            "j" -> return "0"
            "k" -> return "3"
            "l" -> return "9"
            "m" -> return "4"
            "n" -> return "3"
            "o" -> return "1"
            "p" -> return "4"
            "q" -> return "0"
            "r" -> return "4"
            "s" -> return "2"
            "t" -> return "1"
            "u" -> return "8"
            "v" -> return "3"
            "w" -> return "5"
            "x" -> return "7"
            "y" -> return "3"
            "z" -> return "2"
            else -> return "1"
        }
    }

    fun dateToLong(date: String): Long {
        // Parses in the default time zone, so the result is local midnight of that date;
        // unparseable text throws ParseException.
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date)?.time ?: 0L
    }

    fun longToDate(longValue: Long): String {
        return SimpleDateFormat(
            "yyyy-MM-dd",
            Locale.getDefault()
        ).format(longValue)
    }

    fun timeToLong(time: String): Long {
        // Only hours and minutes are parsed, so "01:30" in a UTC zone gives 5400000.
        return SimpleDateFormat(
            "HH:mm",
            Locale.getDefault()
        ).parse(time)?.time ?: 0L
    }

    fun longToTime(longValue: Long): String {
        return SimpleDateFormat(
            "HH:mm",
            Locale.getDefault()
        ).format(longValue)
    }

    /**
     * A true result sends installApp down the shell install path.
     */
    fun getModel():Boolean{
        val model = Build.MODEL.lowercase(Locale.getDefault())
        return model.contains("a133")
    }
}
