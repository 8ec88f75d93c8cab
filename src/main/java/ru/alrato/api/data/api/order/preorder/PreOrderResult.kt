/*
 * Wraps the Gson-mapped list of pre-orders. A missing "orders" field reads as an empty list, and
 * DEBUG holds one sample order.
 */
package ru.alrato.api.data.api.order.preorder

import com.google.gson.annotations.SerializedName

data class PreOrderResult(
    @SerializedName("orders") private val _orders: List<PreOrder>?,
) {
    val orders get() = _orders ?: emptyList()

    companion object {
        val DEBUG = PreOrderResult(
            _orders = listOf(
                PreOrder.DEBUG
            )
        )
    }
}
