package com.garbelio.hantaiphone.presenter.ui.setting.iphone

/**
 * A single shared instance; it returns null whatever value it gets.
 */
object TypeNullKeyFunction : (Any?) -> Any? {
    override fun invoke(value :Any?): Any? {
        return null
    }
}
