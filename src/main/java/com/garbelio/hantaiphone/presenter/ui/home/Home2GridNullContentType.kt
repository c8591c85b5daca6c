/*
 * Index-based contentType lambda for a lazy grid. The item is read only for its bounds check.
 */
package com.garbelio.hantaiphone.presenter.ui.home

/**
 * contentType
 */
internal class Home2GridNullContentType(private val items: List<Any?>) : (Int) -> Any? {
    /**
     * Every cell gets a null content type, but an out-of-range index still throws.
     */
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
