package com.garbelio.hantaiphone.presenter.ui.setting.iphone

import androidx.compose.foundation.lazy.grid.LazyGridState

import com.garbelio.hantaiphone.customLib.features.HexConverter

// Scrolls the grid so that the currently selected number is visible.
suspend fun scrollToSelectedItem(
    state: LazyGridState,
    itemC: List<Int>,
    selected: String) {
    // HexConverter.stringFormat2 turns selected into the form stored in itemC, and its position
    // there is the index scrolled to. A selected that is empty or not in itemC leaves the grid as
    // it is.
    val index = itemC.indexOf(HexConverter.stringFormat2(selected))
    if (index >= 0) state.scrollToItem(index)
}
