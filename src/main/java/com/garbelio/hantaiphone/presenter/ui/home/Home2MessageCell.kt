/*
 * Draws one cell of Home's message grid: the message's noneFilterMessage in white, centred in a
 * padded, rounded background. Content is called for each grid index and looks the item up in
 * items.
 */
package com.garbelio.hantaiphone.presenter.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.garbelio.hantaiphone.domain._utils.MainData
import com.garbelio.hantaiphone.presenter.sc
import com.garbelio.hantaiphone.presenter.ui.theme.AppTextStyles
import com.garbelio.hantaiphone.presenter.ui.theme.TextColorC

/**
 * content
 */
internal class Home2MessageCell(
    private val items: List<Any?>,
    private val dataList: SnapshotStateList<MainData>
) {
    /**
     * Needs a LazyGridItemScope receiver as well as this instance. dataList is a snapshot list, so
     * a change in its size recomposes every cell that read it.
     */
    @Composable
    fun LazyGridItemScope.Content(index: Int) {
        // The cast throws if the item at index is not a MainData.
        val data: MainData = items[index] as MainData
        // fillMaxSize then background colours the whole cell. wrapContentSize afterwards centres
        // the text inside it.
        Text(
            text = data.noneFilterMessage,
            modifier =
            Modifier
                .padding(3.sc)
                .fillMaxSize()
                .background(
                    if (index == ((dataList.size) - 1)) {
                        // Compared with dataList's size, not items'. With 5 entries, only index 4
                        // is red.
                        Color.Red
                    } else {
                        // Alpha 0x22 over white gives a faint translucent fill for every other
                        // cell.
                        Color(0x22FFFFFF)
                    }, RoundedCornerShape(5.sc)
                )
                .wrapContentSize(Alignment.Center),
            style =
            AppTextStyles.large1(TextColorC.White)
        )
    }
}
