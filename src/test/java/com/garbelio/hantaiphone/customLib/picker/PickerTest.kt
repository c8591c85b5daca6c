/*
 * Shows a Picker inside HostApp and checks which index it reports as selected, first at rest and
 * then after a drag. The selected index is the first visible item plus the offset, wrapped around
 * the size of the list.
 */
package com.garbelio.hantaiphone.customLib.picker

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.garbelio.hantaiphone.host.HostApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PickerTest {
    @After
    fun close() = HostApp.closeShown()

    @Test
    fun reportsTheItemAtTheOffsetFromTheFirstVisibleOneAfterASwipe() {
        val items = listOf("A", "B", "C", "D", "E")
        val selected = ArrayList<Int>()
        lateinit var state: LazyListState
        val activity = HostApp.show {
            state = rememberLazyListState()
            // At 90 dp tall with 30 dp items, three items show, and offset 1 picks the middle one;
            // flingTrigger is off.
            Picker(modifier = Modifier.height(90.dp).testTag("picker"), items = items, listState = state, offset = 1,
                flingTrigger = false, item = { Text(items[it], Modifier.height(30.dp)) }) { selected += it }
        }
        // At rest the first visible index is 0, so 0 + 1 gives index 1; distinct allows the
        // callback to fire more than once.
        assertEquals(listOf(1), selected.distinct())

        // Six points at x 0.5 go from y 0.9 up to 0.1 in steps of 0.16, a drag upward that scrolls
        // the list forward.
        HostApp.touch(activity, "picker", *Array(6) { 0.5f to 0.9f - it * 0.16f })
        assertTrue(state.firstVisibleItemIndex > 0)
        // Example: if the first visible index is 4, then (4 + 1) % 5 gives 0, wrapping to the
        // start of the list.
        assertEquals((state.firstVisibleItemIndex + 1) % items.size, selected.last())
    }
}
