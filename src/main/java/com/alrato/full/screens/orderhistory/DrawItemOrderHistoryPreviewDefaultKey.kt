/*
 * Stateless key function that returns null for every OrderHistory it is given.
 */
package com.alrato.full.screens.orderhistory

import ru.alrato.api.data.api.history.OrderHistory

internal object DrawItemOrderHistoryPreviewDefaultKey: (OrderHistory) -> Any? {
    override fun invoke(item: OrderHistory): Any? {
        return null
    }
}
