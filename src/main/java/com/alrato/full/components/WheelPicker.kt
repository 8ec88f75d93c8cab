/*
 * Builds a vertical wheel picker: a fixed-height LazyColumn of equal-height rows, padded so the
 * first and last items can reach the middle. One effect snaps a stopped list to the nearest whole
 * row, and the other reports the settled first visible index through onScrollFinish. A stop that
 * the snap will still move is not reported, so the caller hears only about the final resting
 * position.
 */
package com.alrato.full.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter

@Composable
fun VerticalWheelPicker(
    modifier: Modifier = Modifier,
    itemModifier: Modifier = Modifier,
    count: Int,
    state: LazyListState = rememberLazyListState(),
    itemHeight: Dp,
    visibleItemCount: Int,
    onScrollFinish: (snappedItemIndex: Int) -> Unit,
    contentAlignment: Alignment = Alignment.Center,
    content: @Composable BoxScope.(Int) -> Unit
) {
    val density = LocalDensity.current
    val itemHeightPixels = with(density) { itemHeight.toPx() }
    // Threshold for rounding, e.g. 48dp at density 2 gives 96px, so half is 48px.
    val halfItemHeight = itemHeightPixels / 2

    // Snap to the nearest item once scrolling stops
    LaunchedEffect(state.isScrollInProgress) {
        // This effect restarts whenever scrolling starts or stops, and acts only on a stop that
        // leaves a row partly scrolled.
        if (!state.isScrollInProgress && state.firstVisibleItemScrollOffset != 0) {
            // With a 48px half, stopping at offset 30 snaps back to the current index and stopping
            // at 60 snaps to the next. An offset of exactly 48 matches neither branch and stays
            // put.
            if (state.firstVisibleItemScrollOffset < halfItemHeight) {
                // scroll up
                state.animateScrollToItem(state.firstVisibleItemIndex)
            } else if (state.firstVisibleItemScrollOffset > halfItemHeight) {
                // scroll down
                state.animateScrollToItem(state.firstVisibleItemIndex + 1)
            }
        }
    }
    // Lets the long-lived collector below call the latest callback without restarting when the
    // lambda changes.
    val onScrollFinishState by rememberUpdatedState(onScrollFinish)
    LaunchedEffect(state) {
        snapshotFlow { state.isScrollInProgress }
            .filter { !state.isScrollInProgress }
            .drop(1) // skip the initial emission
            .collect {
                // A stop that the snap effect will move is reported when the snap ends.
                val offset = state.firstVisibleItemScrollOffset
                // Offset 0 means the list is aligned, and the exact half offset is never snapped.
                // Any other stop triggers a snap whose animation ends in a later stop at offset 0.
                if (offset == 0 || offset.toFloat() == halfItemHeight) {
                    onScrollFinishState.invoke(state.firstVisibleItemIndex)
                }
            }
    }
    // Height fits visibleItemCount rows, and padding adds visibleItemCount / 2 rows (integer
    // division, 2 for 5) above and below.
    LazyColumn(
        modifier = modifier.height(height = itemHeight * visibleItemCount),
        state = state,
        contentPadding = PaddingValues(vertical = itemHeight * (visibleItemCount / 2))
    ) {
        items(count = count, key = { it }) { index ->
            Box(
                contentAlignment = contentAlignment,
                modifier = itemModifier.height(height = itemHeight)
            ) {
                content(index)
            }
        }
    }
}
