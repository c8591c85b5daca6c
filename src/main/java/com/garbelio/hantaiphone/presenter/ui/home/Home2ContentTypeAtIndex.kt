/*
 * Maps a list index to the content type of the item stored there.
 */
package com.garbelio.hantaiphone.presenter.ui.home

/**
 * contentType
 */
internal class Home2ContentTypeAtIndex(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * An index outside the list makes get throw.
     */
    override fun invoke(index: Int): Any? = contentType(items.get(index))
}
