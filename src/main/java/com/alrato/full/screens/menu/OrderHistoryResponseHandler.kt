/*
 * Appends the orders from a successful history response to the observed list, then throws
 * NormalExpression.
 */
package com.alrato.full.screens.menu

import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.history.OrderHistory
import ru.alrato.api.data.api.history.OrderHistoryResult
import ru.alrato.api.exceptions.NormalExpression

internal class OrderHistoryResponseHandler(
    private val histories: SnapshotStateList<OrderHistory>,
) {

    suspend fun handle(respond: BaseRespond<OrderHistoryResult>) {
        // A failed response throws IllegalArgumentException before the list is touched.
        require(respond.isSuccess) { "error getting history orders" }
        withContext(Dispatchers.IO) {
            // A null result or null orders adds nothing, but the throw below still runs.
            histories.addAll(respond.result?.orders.orEmpty())
            throw NormalExpression()
        }
    }
}
