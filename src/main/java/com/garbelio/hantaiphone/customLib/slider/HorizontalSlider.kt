/*
 * Wraps the Material Slider with an empty thumb slot, so only the track is drawn; all other
 * arguments pass straight through, and range becomes valueRange with 0f..1f as its default.
 */
package com.garbelio.hantaiphone.customLib.slider

import androidx.compose.material3.Slider
import androidx.compose.material3.SliderColors
import androidx.compose.material3.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun HorizontalSlider(
    value: Float,
    onValueChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: SliderColors = SliderDefaults.colors(),
    range: ClosedFloatingPointRange<Float> = 0f..1f
) {
    Slider(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        valueRange = range,
        thumb = {},
        colors = colors
    )
}
