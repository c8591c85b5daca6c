/*
 * Wraps two bundled font resources as Compose font families, each holding one font.
 */
package com.garbelio.hantaiphone.presenter.ui.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily

import com.garbelio.hantaiphone.R

object TextFonts {
    val poppins = FontFamily(
        Font(R.font.poppins)
    )

    val fontAwesome = FontFamily(
        Font(R.font.fonticon)
    )
}
