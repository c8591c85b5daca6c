/*
 * Turns a per-item content-type function into a per-index one by reading items[index].
 */
package com.garbelio.hantaiphone.presenter.ui.setting.iphone

private class ContentTypeAtIndex(
    private val contentType : (Any) -> Any?,
    private val items : List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
