/*
 * Gson model carrying an order id and its new comment text.
 */
package ru.alrato.api.data.api.change

import com.google.gson.annotations.SerializedName

data class ChangeOrderComment(
    @SerializedName("order_id") val orderId: Int,
    @SerializedName("comment") val newComment: String,
)
