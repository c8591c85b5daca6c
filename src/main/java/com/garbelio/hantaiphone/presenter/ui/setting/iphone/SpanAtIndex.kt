/*
 * Turns an item-based span function into an index-based one. If span returns null, the !! throws a
 * NullPointerException instead of returning a value.
 */
package com.garbelio.hantaiphone.presenter.ui.setting.iphone

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class SpanAtIndex(
    private val span : (LazyGridItemSpanScope,Any) -> GridItemSpan?,
    private val items : List<Any>
): (LazyGridItemSpanScope,Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span(scope, items[index])!!
    }
}
