/*
 * Turns an (index, item) key function into the index-only key lambda that a lazy grid's items call
 * takes.
 */
package com.garbelio.hantaiphone.presenter.ui.home

/**
 * key
 */
internal class Home2GridKeyAtIndex(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    /**
     * Passes both the position and the item, so keys can depend on index.
     */
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
