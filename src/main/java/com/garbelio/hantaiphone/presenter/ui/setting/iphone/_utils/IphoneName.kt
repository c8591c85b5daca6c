/*
 * Holds a name, type, number string and new flag, serializable with kotlinx.serialization.
 */
package com.garbelio.hantaiphone.presenter.ui.setting.iphone._utils

import kotlinx.serialization.Serializable

@Serializable
data class IphoneName(
        val name : String,
        val type : IphoneTypeEnum,
        val number : String,
        val isNew : Boolean
)
