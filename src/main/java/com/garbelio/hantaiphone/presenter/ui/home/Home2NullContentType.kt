/*
 * A stateless item-based contentType lambda, so one shared object serves every list.
 */
package com.garbelio.hantaiphone.presenter.ui.home

/**
 * contentType
 */
internal object Home2NullContentType : (Any?) -> Any? {
    /**
     * Returns null for every item, so all items share one content type.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
