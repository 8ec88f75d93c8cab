/*
 * Draws one PreOrder row by its index: the item is taken from the captured list and handed to
 * DrawPlannedOrder with an empty trailing lambda.
 */
package com.alrato.full.screens.orderhistory

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import ru.alrato.api.data.api.order.preorder.PreOrder

internal class DrawPlannedOrderPreviewItemContent(
    private val items: List<PreOrder>,
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val item = items[index]

        DrawPlannedOrder(
            item
        ) {}
    }
}
