/*
 * Adds `.sc` to Int and Double, multiplying by `AppDimensions.scaledDp` and returning the result
 * as Dp.
 */
package com.garbelio.hantaiphone.presenter

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.garbelio.hantaiphone.presenter.ui.theme.AppDimensions

val Int.sc: Dp
    get() = (this * AppDimensions.scaledDp).dp

val Double.sc: Dp
    get() = (this * AppDimensions.scaledDp).dp
