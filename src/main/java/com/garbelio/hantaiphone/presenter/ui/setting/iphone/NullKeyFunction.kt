/*
 * A function that ignores its argument and always returns null.
 */
package com.garbelio.hantaiphone.presenter.ui.setting.iphone

object NullKeyFunction : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        return null
    }
}
