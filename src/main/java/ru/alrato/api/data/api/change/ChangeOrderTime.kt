/*
 * Gson model carrying an order id and a time string under time_when.
 */
package ru.alrato.api.data.api.change

import com.google.gson.annotations.SerializedName

data class ChangeOrderTime(
    @SerializedName("order_id") val orderId: Int,
    @SerializedName("time_when") val time: String
)
