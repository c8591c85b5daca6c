package com.garbelio.hantaiphone.presenter.ui.setting.iphone

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * Maps a grid index to the span of that item.
 */
private class TypeSpanAtIndex(
    private val span : (LazyGridItemSpanScope,Any) -> GridItemSpan?,
    private val items : List<Any>
): (LazyGridItemSpanScope,Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // span must never give null here, or NullPointerException is thrown.
        return span(scope, items[index])!!
    }
}
