/*
 * Turns an item-based key function into an index-based one via items[index].
 */
package com.garbelio.hantaiphone.presenter.ui.setting.iphone

private class KeyAtIndex(
    private val key : (Any) -> Any,
    private val items : List<Any>
    ) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
