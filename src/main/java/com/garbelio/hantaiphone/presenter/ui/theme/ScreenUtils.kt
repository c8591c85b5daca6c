/*
 * Derives scale factors from the display metrics. calculateScaleFactor1 compares screen pixel area
 * with a reference area and feeds AppDimensions.scaleFactor; scaledDp compares screen height in dp
 * with 826 and feeds AppDimensions.scaledDp; calculateScaleFactor2 combines a dp area ratio with a
 * density-bucket factor.
 */
package com.garbelio.hantaiphone.presenter.ui.theme

import android.content.Context
import android.util.DisplayMetrics
import android.util.Log
import kotlin.math.min
import kotlin.math.sqrt

object ScreenUtils {

    fun calculateScaleFactor1(context: Context): Float {
        val displayMetrics = context.resources.displayMetrics

        val screenWidth = displayMetrics.widthPixels.toFloat()
        val screenHeight = displayMetrics.heightPixels.toFloat()

        // Base values (a stable reference screen size)
        val baseWidth = 1280f
        val baseHeight = 785f

        val scaleX = screenWidth / baseWidth
        val scaleY = screenHeight / baseHeight

        // Smaller of the two axis scales; not used in the result
        val scale = min(scaleX, scaleY)

        // Reference pixel area the scale is derived from
        val  baseArea = 1004800f

        // Reference area over screen area, so bigger screens give a factor below 1: 1280x785 gives
        // 1, while 2560x1570 gives 0.25 and a square root of 0.5.
        val areaScale = baseArea/(screenWidth*screenHeight)

        return sqrt(areaScale)

    }

    fun scaledDp(context: Context):Float{
        val displayMetrics = context.resources.displayMetrics
        val screenHeightDp = displayMetrics.heightPixels / displayMetrics.density
        Log.d("androidMe", "scaledDp: "+screenHeightDp)
        // A 1652px-high screen at density 2 is 826dp and yields 1.0.
        return screenHeightDp/826f
    }

    fun calculateScaleFactor2(
        context: Context,
        defaultScreenWidthDp: Float = 360f,
        defaultScreenHeightDp: Float = 640f
    ): Float {
        val displayMetrics = context.resources.displayMetrics
        val screenWidthDp = displayMetrics.widthPixels / displayMetrics.density
        val screenHeightDp = displayMetrics.heightPixels / displayMetrics.density

        // Scale by the ratio of screen area to the default area
        val areaScale = (screenWidthDp * screenHeightDp) / (defaultScreenWidthDp * defaultScreenHeightDp)

        val densityDpi = displayMetrics.densityDpi
        // The first bucket the density does not exceed wins, so 420dpi, above XHIGH's 320, gets
        // 1.20.
        val densityFactor = when {
            densityDpi <= DisplayMetrics.DENSITY_LOW -> 0.85f
            densityDpi <= DisplayMetrics.DENSITY_MEDIUM -> 0.95f
            densityDpi <= DisplayMetrics.DENSITY_HIGH -> 1.00f
            densityDpi <= DisplayMetrics.DENSITY_XHIGH -> 1.10f
            else -> 1.20f
        }

        // A 360x640dp screen at 320dpi gives sqrt(1) times 1.10, so 1.10.
        return (sqrt(areaScale) * densityFactor)
    }
}
