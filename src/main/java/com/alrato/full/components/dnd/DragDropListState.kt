package com.alrato.full.components.dnd

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset

@Composable
fun rememberDragDropListState(
    lazyListState: LazyListState = rememberLazyListState(),
    onMove: (Int, Int) -> Unit,
): DragDropListState = remember { DragDropListState(lazyListState, onMove) }

/**
 * Follows one item dragged over a lazy list: which item it is now, how far it has moved, and
 * onMove(from, to) each time its middle passes over a neighbour.
 */
class DragDropListState(
    val lazyListState: LazyListState,
    private val onMove: (Int, Int) -> Unit
) {
    private var draggedDistance by mutableFloatStateOf(0f)

    // The item as it was when the drag started; its offset is where the drag is measured from.
    private var initiallyDraggedElement by mutableStateOf<LazyListItemInfo?>(null)

    var currentIndexOfDraggedItem by mutableStateOf<Int?>(null)
        private set

    /**
     * How far the dragged item is drawn from the place the list gives it now, or null when no
     * item is dragged or it is out of sight.
     */
    val elementDisplacement: Float?
        get() = currentIndexOfDraggedItem
            ?.let { index -> lazyListState.layoutInfo.visibleItemsInfo.firstOrNull { it.index == index } }
            ?.let { item -> (initiallyDraggedElement?.offset ?: 0) + draggedDistance - item.offset }

    fun onDragStart(offset: Offset) {
        lazyListState.layoutInfo.visibleItemsInfo
            .firstOrNull { item -> offset.y.toInt() in item.offset..(item.offset + item.size) }
            ?.also {
                currentIndexOfDraggedItem = it.index
                initiallyDraggedElement = it
            }
    }

    fun onDragInterrupted() {
        draggedDistance = 0f
        currentIndexOfDraggedItem = null
        initiallyDraggedElement = null
    }

    fun onDrag(offset: Offset) {
        draggedDistance += offset.y
        val initial = initiallyDraggedElement ?: return
        val current = currentIndexOfDraggedItem ?: return
        val startOffset = initial.offset + draggedDistance
        val endOffset = startOffset + initial.size
        val middle = (startOffset + endOffset) / 2
        // The item whose band the dragged item's middle is in, other than the dragged one.
        lazyListState.layoutInfo.visibleItemsInfo
            .firstOrNull { item ->
                item.index != current && middle >= item.offset && middle <= item.offset + item.size
            }
            ?.also { item ->
                onMove(current, item.index)
                currentIndexOfDraggedItem = item.index
            }
    }

    /**
     * How far to scroll so that the dragged item stays in sight: positive past the end, negative
     * before the start, 0 while it is inside the viewport.
     */
    fun checkForOverScroll(): Float {
        val initial = initiallyDraggedElement ?: return 0f
        val startOffset = initial.offset + draggedDistance
        val endOffset = startOffset + initial.size
        val layoutInfo = lazyListState.layoutInfo
        return when {
            draggedDistance > 0 -> (endOffset - layoutInfo.viewportEndOffset).coerceAtLeast(0f)
            draggedDistance < 0 -> (startOffset - layoutInfo.viewportStartOffset).coerceAtMost(0f)
            else -> 0f
        }
    }
}

/**
 * Moves the element at from to to, shifting the ones between.
 */
fun <T> MutableList<T>.move(from: Int, to: Int) {
    if (from == to) return
    add(to, removeAt(from))
}
