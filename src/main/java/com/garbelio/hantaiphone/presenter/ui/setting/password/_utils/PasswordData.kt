/*
 * Serializable record of a PasswordEnum type and three name strings.
 */
package com.garbelio.hantaiphone.presenter.ui.setting.password._utils

import kotlinx.serialization.Serializable

@Serializable
data class PasswordData(
    val type: PasswordEnum,
    val name1: String,
    val name2: String,
    val name3: String
)
