/*
 * Checks Func's conversions and DataVerifier's control-code check with plain JUnit, without
 * Robolectric. Number parsing falls back to 0, date and time strings survive a round trip through
 * a long, and only codes of one exact shape pass verifyControl.
 */
package com.garbelio.hantaiphone.customLib.features

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class FuncDataVerifierTest {
    @Test
    fun funcConvertsNumbersDatesTimesAndCodes() {
        // A string that isn't a whole number, such as "4a" or the empty string, comes back as 0
        // instead of throwing.
        assertEquals(listOf(42, -7, 0, 0), listOf("42", "-7", "4a", "").map(Func::stringToInt))
        assertTrue(Func.isNumeric("-7"))
        assertFalse(Func.isNumeric("7.5"))
        assertEquals("2024-03-15", Func.longToDate(Func.dateToLong("2024-03-15")))
        assertEquals("07:30", Func.longToTime(Func.timeToLong("07:30")))
        // The characters at 2, 3, 4, 7, 9, 10, 12 and 14, each turned into its code digit.
        assertEquals("64920355", Func.setGenerate("0123456789abcdefg"))
    }

    @Test
    fun verifyControlAcceptsOnlyControlCodes() {
        val codes = listOf("CAbZ0x", "CFz9H7", "CCQaS0", "DAbZ0x", "CGbZ0x", "CA1Z0x", "CAb00x", "CAbZX0", "CAbZ0_", "CAbZ0", "CAbZ0x1")
        // Each rejected code breaks the shape in one way: another first or second letter, a digit
        // or a letter where it doesn't belong, a wrong last character, or a length of 5 or 7
        // instead of 6.
        assertEquals(codes.take(3), codes.filter(DataVerifier::verifyControl))
    }
}
