/*
 * Enumerates three click targets, NONE, TYPE and NUMBER, with no attached values.
 */
package com.garbelio.hantaiphone.presenter.ui.setting.iphone._utils

enum class IphoneClickEnum {
    NONE,
    TYPE,
    NUMBER
}
