package com.garbelio.hantaiphone.presenter.ui.home

/**
 * contentType
 */
internal class Home2GridItemsIndexed3(private val items: List<Any?>) : Function1<Int, Any?> {
    /**
     * Every cell gets a null content type, but an out-of-range index still throws.
     */
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
