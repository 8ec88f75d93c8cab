/*
 * Replaces the contents of a Compose snapshot list with the planned orders from a successful
 * response.
 */
package com.alrato.full.screens.menu

import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.order.preorder.PreOrder
import ru.alrato.api.data.api.order.preorder.PreOrderResult
import ru.alrato.api.exceptions.NormalExpression

private suspend fun loadPlannedOrders(
    respond: BaseRespond<PreOrderResult>,
    planned: SnapshotStateList<PreOrder>
) {
    // A failed response throws before the list is touched, leaving old entries in place.
    require(respond.isSuccess) { "error getting planned orders" }
    withContext(Dispatchers.IO) {
        // A null result gives an empty list, which still clears planned.
        val orders = respond.result?.orders ?: listOf()
        planned.apply {
            clear()
            addAll(orders)
        }
        // Every successful load ends here, so callers get NormalExpression rather than a normal
        // return.
        throw NormalExpression()
    }
}
