/*
 * Renders a snapping picker as a LazyRow or LazyColumn with faded edges, and reports the selected
 * index through onSelect. The caller owns the LazyListState, so outside code shares the scroll
 * position. Each change of flingTrigger launches a small fling that the snap behavior settles onto
 * an item. The selection is recomputed whenever scrolling starts or stops.
 */
package com.garbelio.hantaiphone.customLib.picker

import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer

/**
 * 基于compose的选择器
 *
 * @param horizontal 是否为水平选择器
 * @param modifier Modifier
 * @param items 可选择的项
 * @param listState 可与外部共享的列表状态
 * @param infinite 可为无限滚动
 * @param offset 默认的选中项偏移
 * @param flingTrigger 提供给外部滚动的触发源，其值变化时触发一次惯性滚动
 * @param item 由外部定义的每一项如何展示设计
 * @param onSelect 回调当前选中的项
 */
@Composable
fun <T> Picker(
    horizontal: Boolean = false,
    modifier: Modifier = Modifier,
    items: List<T>,
    listState: LazyListState,
    infinite: Boolean = true,
    offset: Int = 0,
    flingTrigger: Boolean,
    item: @Composable (index: Int) -> Unit,
    onSelect: (index: Int) -> Unit
) {
    // The trigger is mirrored into state so the effect below is keyed on its value, which means
    // the effect also runs once on first composition.
    val state = remember { mutableStateOf(false) }
    state.value = flingTrigger // 同步外部触发器的状态来触发惯性滚动
    // In infinite mode the rows are virtual and wrap by modulo: with 5 items, row 12 shows item 12
    // % 5 = 2.
    val count = if (infinite) Int.MAX_VALUE else items.size // 确定滚动列表数量
    val flingBehavior = rememberSnapFlingBehavior(lazyListState = listState) // 滚动行为由SnapFlingBehavior管理
    LaunchedEffect(state.value) { // state只要变化就会触发
        listState.scroll { // 获取该列表状态下的Scroller
            with(flingBehavior) {
                performFling(0.1f) // 惯性滚动的初速度
            }
        }
    }
    // 选中项为第一个可见项加上偏移
    val isScrolling = listState.isScrollInProgress
    // This runs on first composition and each time scrolling starts or stops. With offset 2, first
    // visible row 7 and 5 items, the selected index is 9 % 5 = 4. Items must not be empty, since %
    // by zero throws.
    LaunchedEffect(isScrolling) {
        onSelect((listState.firstVisibleItemIndex + offset) % items.size)
    }
    // The brush is remembered without keys, so the gradient chosen on first composition stays even
    // if horizontal later changes.
    val brush = remember {
        if (horizontal) {
            Brush.horizontalGradient( // 水平方向的渐隐
                0.0f to Color.Transparent,
                0.25f to Color.Black,
                0.50f to Color.Black,
                0.75f to Color.Black,
                1.0f to Color.Transparent
            )
        } else {
            Brush.verticalGradient( // 垂直方向的渐隐
                0.0f to Color.Transparent,
                0.50f to Color.Black,
                1.0f to Color.Transparent
            )
        }
    }
    if (horizontal) {
        LazyRow(
            modifier = modifier.fadingEdge(brush),
            state = listState,
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
            flingBehavior = flingBehavior
        ) {
            items(count) { index ->
                item(index % items.size)
            }
        }
    } else {
        LazyColumn(
            modifier = modifier.fadingEdge(brush),
            state = listState,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
            flingBehavior = flingBehavior
        ) {
            items(count) { index ->
                item(index % items.size)
            }
        }
    }
}

fun Modifier.fadingEdge(brush: Brush): Modifier = this
    .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen) // render into an offscreen buffer so the blend only affects this content
    .drawWithContent {
        // The content must be drawn before the mask, since DstIn keeps the pixels already drawn,
        // scaled by the brush's alpha, so the gradient's transparent ends erase the edges.
        drawContent()
        drawRect(brush = brush, blendMode = BlendMode.DstIn) // use the gradient as an alpha mask over the drawn content
    }
