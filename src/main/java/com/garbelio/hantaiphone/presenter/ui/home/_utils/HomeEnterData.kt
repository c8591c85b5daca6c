package com.garbelio.hantaiphone.presenter.ui.home._utils

/**
 * An entry mode of the Home keypad and the title shown above the entry.
 */
data class HomeEnterData(
    val type: HomeEnterEnum,
    val name: String
)
