/*
 * Builds Compose text styles whose font size is a base size from the size tables times
 * AppDimensions.scaleFactor, using the Poppins family, or Font Awesome for icon glyphs. Each
 * builder is composable and wraps construction in remember, keyed only on its parameters, so one
 * style object is reused across recompositions until an argument changes. scaleFactor is read
 * inside remember but is not a key, so AppDimensions.initialize must run before these styles are
 * first composed for the scaled size to take effect.
 */
package com.garbelio.hantaiphone.presenter.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

object AppTextStyles {
    @Composable
    fun small(color: Color= TextColorC.Black): TextStyle {
        // Keyed on color alone, so callers passing the same color share one cached style at this
        // call site.
        return remember(color) {
            TextStyle(
                color = color,
                fontSize = (TextSizesC.SMALL * AppDimensions.scaleFactor).sp,
                fontFamily = TextFonts.poppins,
                textAlign = TextAlign.Center
            )
        }
    }

    /**
     * The small size in white, for labels on dark buttons.
     */
    @Composable
    fun small2(color: Color= TextColorC.White): TextStyle = small(color)

    /**
     * The only builder that lets the caller set alignment; both color and alignment are remember
     * keys.
     */
    @Composable
    fun medium(
        color: Color= TextColorC.White,

        textAlign: TextAlign = TextAlign.Center
    ): TextStyle {
        return remember(color,  textAlign) {
            TextStyle(
                color = color,
                fontSize = (TextSizesC.MEDIUM * AppDimensions.scaleFactor).sp,
                fontFamily = TextFonts.poppins,
                textAlign = textAlign
)
        }
    }
    @Composable
    fun large1(color: Color= TextColorC.Black): TextStyle {
        return remember(color) {
            TextStyle(
                color = color,
                fontSize = (TextSizesC.LARGE_1 * AppDimensions.scaleFactor).sp,
                fontFamily = TextFonts.poppins,
                textAlign = TextAlign.Center
            )
        }
    }

    @Composable
    fun large2(color: Color= TextColorC.White): TextStyle {
        return remember(color) {
            TextStyle(
                color = color,
                fontSize = (TextSizesC.LARGE_2 * AppDimensions.scaleFactor).sp,
                fontFamily = TextFonts.poppins,
                textAlign = TextAlign.Center
            )
        }
    }

    @Composable
    fun large3(color: Color= TextColorC.White): TextStyle {
        return remember(color) {
            TextStyle(
                color = color,
                fontSize = (TextSizesC.LARGE_3 * AppDimensions.scaleFactor).sp,
                fontFamily = TextFonts.poppins,
                textAlign = TextAlign.Center
            )
        }
    }

    @Composable
    fun large4(color: Color= TextColorC.Black): TextStyle {
        return remember(color) {
            TextStyle(
                color = color,
                fontSize = (TextSizesC.LARGE_4 * AppDimensions.scaleFactor).sp,
                fontFamily = TextFonts.poppins,
                textAlign = TextAlign.Center
            )
        }
    }

    @Composable
    fun large5(color: Color= TextColorC.White): TextStyle {
        return remember(color ) {
            TextStyle(
                color = color,
                fontSize = (TextSizesC.LARGE_5 * AppDimensions.scaleFactor).sp,
                fontFamily = TextFonts.poppins,
                textAlign = TextAlign.Center,
            )
        }
    }

    /**
     * Gives a SpanStyle carrying only a font size, for sizing parts of annotated text; the scaled
     * size is truncated to whole sp, so 16 with scaleFactor 1.1 gives 17.6, then 17sp.
     */
    @Composable
    fun customSize(
        size: Int =CustomSizeC.SIZE_1): SpanStyle {
        return remember(size) {
            SpanStyle(
                fontSize = (size * AppDimensions.scaleFactor).toInt().sp
            )
        }
    }

    /**
     * Uses the Font Awesome family for icon glyphs, and unlike customSize keeps the fractional
     * size, so 17 with scaleFactor 1.2 gives 20.4sp.
     */
    @Composable
    fun awesome(
        color: Color= TextColorC.Color3,
        size: Int =AwesomeSizesC.SIZE_1): TextStyle {
        return remember(color,size) {
            TextStyle(
                color = color,
                fontSize = (size * AppDimensions.scaleFactor).sp,
                fontFamily = TextFonts.fontAwesome,
                textAlign = TextAlign.Center
            )
        }
    }
}
