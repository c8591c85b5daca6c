/*
 * Maps a list index to its item's key through the supplied key function.
 */
package com.garbelio.hantaiphone.presenter.ui.home

/**
 * key
 */
internal class Home2KeyAtIndex(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items.get(index))
}
