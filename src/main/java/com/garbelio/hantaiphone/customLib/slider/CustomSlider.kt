/*
 * Draws a themed slider whose rounded track fills from the start edge by a spring-animated copy of
 * the value, and adds a modifier that clips a layer to a top or bottom share of its height. The
 * raw value and callback go straight to the Material Slider, so dragging and reporting stay exact
 * while only the drawing lags behind.
 */
package com.garbelio.hantaiphone.customLib.slider

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Slider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import com.garbelio.hantaiphone.presenter.sc

@Composable
fun DayNightSlider(
    isDark: Boolean,
    value: Float,
    modifier: Modifier = Modifier,
    range: ClosedFloatingPointRange<Float> = 0f..1f,
    onValueChange: (Float) -> Unit,
) {
    // 1. 최종 결정된 값을 애니메이션으로 부드럽게 이동
    val animatedValue by animateFloatAsState(
        targetValue = value,
        animationSpec = spring(stiffness = 10000f),
        label = "animatedValue"
    )

    // The colours swap with isDark so the fill always contrasts with the empty bar: dark mode
    // gives a black bar with a white fill.
    val backgroundColor = if (isDark) Color.Black else Color.White
    val foregroundColor = if (isDark) Color.White else Color.Black

    // The thumb slot is empty, so the filled track is the only position indicator.
    Slider(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        valueRange = range,
        thumb = {},
        track = {
        val fraction = remember {
            // Reads animatedValue, so the fraction recomputes as the spring moves; range 0f..10f
            // with animatedValue 2.5f gives 0.25f.
            derivedStateOf {
                (animatedValue - it.valueRange.start) / (it.valueRange.endInclusive - it.valueRange.start)
            }
        }

            Box(
            Modifier
                .fillMaxWidth()
                .height(60.sc)
                .clip(RoundedCornerShape(10.sc))
                .background(backgroundColor),
                ) {
            // Width is that fraction of the outer bar, so 0.25f fills a quarter of it.
            Box(
                Modifier
                    .fillMaxWidth(fraction.value)
                    .fillMaxHeight()
                    .background(foregroundColor)
            )
        }
        }
    )
}

/**
 * Clips the layer to a full-width band of value times its height, taken from the chosen edge;
 * value is not clamped here.
 */
fun Modifier.clip(value: Float, origin: Origin) = graphicsLayer {
    clip = true
    shape = when(origin) {
        Origin.Top -> object : Shape {
            override fun createOutline(
                size: Size,
                layoutDirection: LayoutDirection,
                density: Density
            ): Outline {
                // Height 200 and value 0.3 keep y 0 to 60.
                val rect = Rect(Offset.Zero, Size(size.width, size.height * value))
                return Outline.Rectangle(rect)
            }
        }
        Origin.Bottom -> object : Shape {
            override fun createOutline(
                size: Size,
                layoutDirection: LayoutDirection,
                density: Density
            ): Outline {
                // The band starts at height*(1 - value): height 200 and value 0.3 keep y 140 to
                // 200.
                val rect = Rect(Offset(0f, size.height * (1 - value)), Size(size.width, size.height * value))
                return Outline.Rectangle(rect)
            }
        }
    }
}
