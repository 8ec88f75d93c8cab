/*
 * Gson model pairing an order id with a list of AdditionalFieldMini entries, serialized as
 * order_id and fields.
 */
package ru.alrato.api.data.api.change

import com.google.gson.annotations.SerializedName

import ru.alrato.api.data.api.order.AdditionalFieldMini

data class ChangeAdditionalFields(
    @SerializedName("order_id") val orderId: Int,
    @SerializedName("fields") val fields: List<AdditionalFieldMini>
)
