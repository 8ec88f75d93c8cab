/*
 * Turns a per-item content-type function into an index-based one by passing it the OrderHistory
 * found at that index.
 */
package com.alrato.full.screens.orderhistory

import ru.alrato.api.data.api.history.OrderHistory

internal class DrawItemOrderHistoryPreviewContentTypeIndex(
    private val contentType: kotlin.Function1<OrderHistory, Any?>,
    private val items: List<OrderHistory>
) : kotlin.Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(
            items[index]
        )
    }
}
