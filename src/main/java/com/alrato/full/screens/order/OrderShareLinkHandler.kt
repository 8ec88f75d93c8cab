/*
 * Copies an order share link from a response into the URL state.
 */
package com.alrato.full.screens.order

import androidx.compose.runtime.MutableState
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.order.OrderShareLink

fun OrderShareLinkHandler(
    respond: BaseRespond<OrderShareLink>,
    orderUrlState: MutableState<String>
) {
    // A failed response throws IllegalArgumentException, leaving the state unchanged.
    require(respond.isSuccess) {
        "Failed to get order link"
    }
    val orderShareLink = respond.result
    // A missing result or link yields an empty URL.
    val orderUrl = orderShareLink?.link ?: ""
    orderUrlState.value = orderUrl
}
