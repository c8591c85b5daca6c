/*
 * Immutable pairing of a name string with its IphoneTypeEnum category.
 */
package com.garbelio.hantaiphone.presenter.ui.setting.iphone._utils

data class IphoneName2(
    val name: String,
    val type: IphoneTypeEnum
)
