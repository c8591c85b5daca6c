/*
 * Named ARGB text colors; the top byte is alpha, so Color1 and Color5 are about half transparent,
 * and Color0 equals Color3.
 */
package com.garbelio.hantaiphone.presenter.ui.theme

import androidx.compose.ui.graphics.Color

object TextColorC {
    val Black =Color(0xFF000000)
    val White =Color(0xFFFFFFFF)
    val Color0 =Color(0xDDFDFDFD)
    val Color1 =Color(0x7FFDFDFD)
    val Color2 =Color(0xFFFDFDFD)
    val Color3 =Color(0xDDFDFDFD)
    val Color4 =Color(0x99000000)
    val Color5 =Color(0x7FE6E6E6)
    val Color6 =Color(0xFF515151)

}
