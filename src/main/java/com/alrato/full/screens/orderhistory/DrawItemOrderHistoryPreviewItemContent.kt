/*
 * Renders one OrderHistory row by its index. The item is looked up in the captured list and drawn
 * with DrawItemOrderHistory, together with API utilities from rememberApiUtils.
 */
package com.alrato.full.screens.orderhistory

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.alrato.full.extensions.rememberApiUtils

import ru.alrato.api.data.api.history.OrderHistory

internal class DrawItemOrderHistoryPreviewItemContent(
    private val items: List<OrderHistory>,
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within items, or the list lookup throws.
        val item = items[index]

        val apiUtils = rememberApiUtils()

        DrawItemOrderHistory(
            item,
            apiUtils
        )
    }
}
