/*
 * Shows a DayNightSlider clipped to its bottom half next to a HorizontalSlider, taps each through
 * HostApp.touch, and checks the reported values in order. The first callback updates the state it
 * reads, so the slider behaves as a controlled component.
 */
package com.garbelio.hantaiphone.customLib.slider

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.garbelio.hantaiphone.host.HostApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SliderTest {
    @After
    fun close() = HostApp.closeShown()

    @Test
    fun slidersReportTheTappedValueAndTheClipLeavesOnlyTheBottomHalfTouchable() {
        val changes = ArrayList<String>()
        val activity = HostApp.show {
            Column {
                // The value lives in composition state, so each change recomposes the slider with
                // the new value.
                var night by remember { mutableFloatStateOf(2.5f) }
                // The range is 0 to 10, and clip(0.5f, Origin.Bottom) leaves only the lower half
                // of the slider taking touches.
                DayNightSlider(true, night, Modifier.width(300.dp).clip(0.5f, Origin.Bottom).testTag("night"), 0f..10f) {
                    night = it
                    changes += "night $it"
                }
                HorizontalSlider(0.25f, { changes += "horizontal $it" }, Modifier.width(300.dp).testTag("horizontal"))
            }
        }
        // The clip keeps the bottom half: a tap above it misses the slider.
        HostApp.touch(activity, "night", 0.75f to 0.2f, 0.75f to 0.2f)
        // x 0.9 of 300 dp over a range of 0 to 10 gives 9.0, and y 0.8 lies inside the half that
        // is kept.
        HostApp.touch(activity, "night", 0.9f to 0.8f, 0.9f to 0.8f)
        // The middle of the horizontal slider gives 0.5, starting from 0.25.
        HostApp.touch(activity, "horizontal", 0.5f to 0.5f, 0.5f to 0.5f)
        // An exact list proves that the first tap produced no change at all.
        assertEquals(listOf("night 9.0", "horizontal 0.5"), changes)
    }
}
