/*
 * Wraps an order's data under the JSON key "data" for Gson.
 */
package ru.alrato.api.data.api.order

import com.google.gson.annotations.SerializedName

data class OrderDataImpl(
    @SerializedName("data")
    val data: OrderData
)
