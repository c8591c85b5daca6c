/*
 * Turns a per-item content-type function into an index lookup; out-of-range indexes throw.
 */
package com.garbelio.hantaiphone.presenter.ui.setting.iphone

class IphoneItemContentMapper(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
