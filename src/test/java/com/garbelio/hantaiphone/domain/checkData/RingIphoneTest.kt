/*
 * Feeds frames to RingIphone the way MainUseCase hands them on and checks the status read from
 * each. Two frame layouts give a RingIphoneData, while ring codes and other frames give none.
 * RingIphone answers through a callback, which the helper turns into a blocking wait on a queue. A
 * missing answer fails the test with a NullPointerException after five seconds.
 */
package com.garbelio.hantaiphone.domain.checkData

import com.garbelio.hantaiphone.data.services._utils.receiveData.ReceiveEnum
import com.garbelio.hantaiphone.domain._utils.FOMEnum
import com.garbelio.hantaiphone.domain._utils.MainData
import com.garbelio.hantaiphone.domain.checkData._utils.RingIphoneData
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RingIphoneTest {
    private val ringIphone = RingIphone()

    /** The status RingIphone reads from a frame as MainUseCase hands it on (marks stripped). */
    private fun read(frame: String): RingIphoneData? {
        val result = ArrayBlockingQueue<Any>(1)
        // The first text is the frame without marks and the second is the same frame wrapped in $
        // and #, matching MainUseCase's output.
        ringIphone.getData(MainData(frame, "\$$frame#", ReceiveEnum.SOCKET_GATEWAY, FOMEnum.MAIN)) {
            // A null answer is stored as Unit, since a blocking queue takes no null; the safe cast
            // below turns it back into null.
            result.put(it ?: Unit)
        }
        return result.poll(5, TimeUnit.SECONDS)!!.let { it as? RingIphoneData }
    }

    @Test
    fun newFormatCarriesTypeNumberAndStatus() {
        // New layout, as asserted: "-OOI0121" gives letter I, number 01 and last pair 21, with the
        // third field true. "OOE0361" shows that the leading dash is optional.
        assertEquals(RingIphoneData("I", "01", true, "21"), read("-OOI0121"))
        assertEquals(RingIphoneData("E", "03", true, "61"), read("OOE0361"))
        assertEquals(RingIphoneData("F", "0C", true, "20"), read("-OOF0C20"))
    }

    @Test
    fun oldFormatLetterNamesTypeAndNumber() {
        assertEquals(RingIphoneData("I", "02", false, "21"), read("-OODB21"))
        assertEquals(RingIphoneData("F", "01", false, "61"), read("-OODC61"))
        assertEquals(RingIphoneData("P", "04", false, "20"), read("-OODM20"))
        assertEquals(RingIphoneData("E", "03", false, "11"), read("-OODP11"))
        assertEquals(RingIphoneData("I", "01", false, "21"), read("-OODZ21"))
    }

    @Test
    fun framesArrivingTogetherAreEachReadOnce() {
        val results = LinkedBlockingQueue<Any>()
        // Twenty frames differ only in their last pair, 10 to 29, and are sent without waiting.
        // Answers may come in any order, so sorting checks that each was read exactly once.
        val frames = (10..29).map { "-OOI01$it" }
        for (frame in frames) ringIphone.getData(MainData(frame, "\$$frame#", ReceiveEnum.SOCKET_GATEWAY, FOMEnum.MAIN)) { results.put(it ?: Unit) }
        val read = frames.map { results.poll(5, TimeUnit.SECONDS) as RingIphoneData }
        assertEquals((10..29).map { "$it" }, read.map { it.iphoneType }.sorted())
    }

    @Test
    fun ringCodesAndOtherFramesGiveNoStatus() {
        // Each frame must give null; passing the frame as the assertion message names the one that
        // failed.
        for (frame in listOf("-OOE0350012", "-OOF0241", "-OODP50012", "-OODL41", "-ip-E-03-0.0.0.0", "-OO", "Pin13"))
            assertEquals(frame, null, read(frame))
    }
}
