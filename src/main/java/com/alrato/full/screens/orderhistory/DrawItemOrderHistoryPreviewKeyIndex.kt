/*
 * Turns a per-item key function into an index-based one by applying it to the OrderHistory at that
 * index; the keys are non-null.
 */
package com.alrato.full.screens.orderhistory

import ru.alrato.api.data.api.history.OrderHistory

internal class DrawItemOrderHistoryPreviewKeyIndex(
    private val key: kotlin.Function1<OrderHistory, Any>,
    private val items: List<OrderHistory>
) : kotlin.Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(
            items[index]
        )
    }
}
