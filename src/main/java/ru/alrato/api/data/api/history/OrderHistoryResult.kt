/*
 * Gson-mapped response wrapper holding the list of order history entries.
 */
package ru.alrato.api.data.api.history

import com.google.gson.annotations.SerializedName

data class OrderHistoryResult(
    @SerializedName("orders")
    val orders: List<OrderHistory>
)
