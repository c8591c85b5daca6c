/*
 * Holds one shared composable lambda that takes a SliderState, ignores it and draws nothing, for a
 * slot that needs content but should stay empty.
 */
package com.garbelio.hantaiphone.customLib.slider

import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsCustomSliderKt {
    internal val lambda_1: @Composable (SliderState) -> Unit =
        composableLambdaInstance(587933329, false, @Composable
        { _: SliderState ->

        }) as @Composable (SliderState) -> Unit
}
