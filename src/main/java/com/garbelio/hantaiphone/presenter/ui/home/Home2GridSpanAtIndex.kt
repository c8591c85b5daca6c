/*
 * Adapts a span function that takes scope, index and item into the (scope, index) lambda a lazy
 * grid expects. An index outside items throws.
 */
package com.garbelio.hantaiphone.presenter.ui.home

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * span
 */
internal class Home2GridSpanAtIndex(
    private val span: (LazyGridItemSpanScope, Int, Any?) -> GridItemSpan,
    private val items: List<Any?>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * Adds the item at index, so span can depend on both position and item.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span(scope, index, items[index])
    }
}
