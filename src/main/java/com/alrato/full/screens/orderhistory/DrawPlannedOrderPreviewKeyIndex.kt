/*
 * Index-based key adapter for PreOrder lists that applies the given non-null key function to the
 * item at that index.
 */
package com.alrato.full.screens.orderhistory

import ru.alrato.api.data.api.order.preorder.PreOrder

internal class DrawPlannedOrderPreviewKeyIndex(
    private val key: kotlin.Function1<PreOrder, Any>,
    private val items: List<PreOrder>
) : kotlin.Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(
            items[index]
        )
    }
}
