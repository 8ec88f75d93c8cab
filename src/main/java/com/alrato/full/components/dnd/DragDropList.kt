/*
 * Renders a lazy column whose items can be reordered by long-press dragging, with one optional
 * item index that drags may not start on or pass over. Gesture callbacks from
 * detectDragGesturesAfterLongPress feed the drag state from rememberDragDropListState, which is
 * given onMove and exposes the dragged item's index and displacement that each item reads to shift
 * itself. While a drag is under way, one coroutine job at a time scrolls the list by whatever
 * overscroll amount the state reports. Callers learn the drag status through onDragState and get
 * onCheckDoubles after a drag ends normally.
 */
package com.alrato.full.components.dnd

import android.util.Log
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

@Composable
fun <T> DragDropList(
    items: List<T>,
    onMove: (Int, Int) -> Unit,
    modifier: Modifier = Modifier,
    blockMoveIndex: Int = -1,
    onDragState: (i: Int) -> Unit = {},
    onCheckDoubles: () -> Unit = {},
    drawItem: @Composable ColumnScope.(index: Int, item: T) -> Unit,
) {
    // Coroutine scope for starting the scroll job
    val scope = rememberCoroutineScope()
    // Holds the running auto-scroll job, so onDrag can skip starting another while it is active
    // and can cancel it once no overscroll is reported.
    var overScrollJob by remember { mutableStateOf<Job?>(null) }

    // Remember our own LazyListState
    val dragDropListState = rememberDragDropListState(onMove = onMove)

    // Height of a measured item, used to estimate the slot under the finger
    var columnHeightPx by remember { mutableFloatStateOf(0f) }

    LazyColumn(
        modifier = modifier
            .pointerInput(Unit) {
                detectDragGesturesAfterLongPress(
                    onDrag = { change, offset ->
                        if (blockMoveIndex == -1) {
                            // Consuming the change keeps other pointer handlers from also acting
                            // on this movement.
                            change.consume()
                            dragDropListState.onDrag(offset)

                            // The drag offset above is still applied, but no new scroll is queued
                            // until the current job finishes.
                            if (overScrollJob?.isActive == true)
                                return@detectDragGesturesAfterLongPress

                            // A nonzero overscroll launches a scroll by that amount; zero becomes
                            // null through takeIf and falls into the branch that cancels any
                            // leftover job.
                            dragDropListState
                                .checkForOverScroll()
                                .takeIf { it != 0f }
                                ?.let {
                                    overScrollJob = scope.launch {
                                        dragDropListState.lazyListState.scrollBy(it)
                                    }
                                } ?: kotlin.run { overScrollJob?.cancel() }
                        } else {
                            // The blocked band is the on-screen extent of the blocked item,
                            // shifted by the top padding. Drags inside it are ignored.
                            val blockedItem = dragDropListState.lazyListState.layoutInfo
                                .visibleItemsInfo.firstOrNull { it.index == blockMoveIndex }
                            // Example: blocked item at offset 200 with size 80, density 2, so
                            // 10.dp is 20 px: band 220..300. If the item is off screen, both
                            // bounds are -1f.
                            val blockPositionTop = blockedItem?.let { it.offset + 10.dp.toPx() } ?: -1f
                            val blockPositionBottom = blockedItem?.let { blockPositionTop + it.size } ?: -1f
                            val yPos = change.position.y
                            // The yPos > 0 test also drops moves above the list's top edge,
                            // including the -1f band used when the blocked item is not visible.
                            if (yPos !in blockPositionTop..blockPositionBottom && yPos > 0) {

                                change.consume()
                                dragDropListState.onDrag(offset)

                                if (overScrollJob?.isActive == true)
                                    return@detectDragGesturesAfterLongPress

                                dragDropListState
                                    .checkForOverScroll()
                                    .takeIf { it != 0f }
                                    ?.let {
                                        overScrollJob = scope.launch {
                                            dragDropListState.lazyListState.scrollBy(it)
                                        }
                                    }
                                    ?: kotlin.run {
                                        overScrollJob?.cancel()
                                    }
                            }
                        }
                    },
                    onDragStart = { offset ->
                        if (blockMoveIndex == -1) {
                            dragDropListState.onDragStart(offset)
                        } else {
                            val blockedItem = dragDropListState.lazyListState.layoutInfo
                                .visibleItemsInfo.firstOrNull { it.index == blockMoveIndex }
                            // Unshifted, as onDragStart picks the item under the press.
                            val blockPositionTop = blockedItem?.offset?.toFloat() ?: -1f
                            val blockPositionBottom = blockedItem?.let { blockPositionTop + it.size } ?: -1f
                            // A press that lands on the blocked item never calls onDragStart or
                            // onDragState.
                            if (offset.y !in blockPositionTop..blockPositionBottom) {
                                dragDropListState.onDragStart(offset)
                                // Example: press at y = 230 with a measured item height of 100
                                // gives 2.3, rounded to 2, minus one, so onDragState receives 1.
                                val fract = (offset.y / columnHeightPx).roundToInt().dec()
                                Log.d(
                                    "DRAG_HANDLE",
                                    "[${offset.y}] [${columnHeightPx}] fract [${fract}]"
                                )
                                // onDragState gets this estimated slot when a drag starts and -1
                                // when it ends or is cancelled.
                                onDragState(fract)
                            }
                        }
                    },
                    onDragEnd = {
                        dragDropListState.onDragInterrupted()
                        onCheckDoubles()
                        onDragState(-1)
                    },
                    onDragCancel = {
                        dragDropListState.onDragInterrupted()
                        onDragState(-1)
                    }
                )
            }
            .padding(top = 10.dp),
        state = dragDropListState.lazyListState,
    ) {
        itemsIndexed(items = items) { index, item ->
            Column(
                modifier = Modifier
                    .composed {
                        // Only the item whose index equals currentIndexOfDraggedItem gets the
                        // displacement; every other item is drawn with translationY 0.
                        dragDropListState.elementDisplacement
                            .takeIf { index == dragDropListState.currentIndexOfDraggedItem }
                            .let { displacement ->
                                Modifier.graphicsLayer { translationY = displacement ?: 0f }
                            }
                    }
                    .onGloballyPositioned {
                        // Each item overwrites this with its own Column height, which leaves out
                        // the spacer below it, so the value comes from whichever item was
                        // positioned last.
                        columnHeightPx = it.size.height.toFloat()
                    }
            ) {
                drawItem(index, item)
            }
            // The 10.dp gap sits outside the Column, so it is not part of the height stored in
            // columnHeightPx.
            Spacer(Modifier.height(10.dp))
        }
    }
}
