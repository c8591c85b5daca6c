package com.garbelio.hantaiphone.presenter.ui.setting.iphone

/**
 * Maps a grid index to the key of that item; an index outside items throws.
 */
private class TypeKeyAtIndex(
    private val key : (Any) -> Any,
    private val items : List<Any>
    ) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
