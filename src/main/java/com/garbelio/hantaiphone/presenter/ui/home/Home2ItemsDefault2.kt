package com.garbelio.hantaiphone.presenter.ui.home

/**
 * key
 */
internal class Home2ItemsDefault2(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : Function1<Int, Any> {
    /**
     * Maps a position to its item's key; index must lie within items.
     */
    override fun invoke(index: Int): Any = key(items.get(index))
}
