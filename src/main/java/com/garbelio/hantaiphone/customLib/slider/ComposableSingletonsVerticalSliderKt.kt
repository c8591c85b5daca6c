/*
 * Keeps one shared composable lambda that takes a SliderState it ignores and draws the same glyph,
 * size and style as the horizontal slider's lambda.
 */
package com.garbelio.hantaiphone.customLib.slider

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicText
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.garbelio.hantaiphone.presenter.ui.theme.AppTextStyles
import com.garbelio.hantaiphone.presenter.ui.theme.AwesomeSizesC
import com.garbelio.hantaiphone.presenter.ui.theme.TextColorC

object ComposableSingletonsVerticalSliderKt {
    /**
     * The first argument is this lambda's own key and differs from the keys in the horizontal and
     * custom slider objects, while the body matches the horizontal one, so its glyph never changes
     * with the slider value.
     */
    internal val lambda_1: @Composable (SliderState) -> Unit =
        composableLambdaInstance(-1644059367, false, @Composable
        { _: SliderState ->
            BasicText(
                "\uf111",
                Modifier.size(25.dp),
                AppTextStyles
                    .awesome(
                        TextColorC.Color1,
                        AwesomeSizesC.SIZE_4
                    )
            )
        }) as @Composable (SliderState) -> Unit
}
