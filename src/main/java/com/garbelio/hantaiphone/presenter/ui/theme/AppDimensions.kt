/*
 * Holds two screen-derived scales that stay 1 until initialize fills them from ScreenUtils; the
 * text styles read scaleFactor.
 */
package com.garbelio.hantaiphone.presenter.ui.theme

import android.content.Context

object AppDimensions {

    var scaleFactor: Float = 1f  // Global scaling factor
        private set
    var scaledDp: Float =1f
        private set

    fun initialize(context: Context) {
        scaleFactor = ScreenUtils.calculateScaleFactor1(context)
        scaledDp = ScreenUtils.scaledDp(context)
    }
}
