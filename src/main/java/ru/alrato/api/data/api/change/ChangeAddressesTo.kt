/*
 * Gson model pairing an order id with a list of AddressTo entries under the address_to key.
 */
package ru.alrato.api.data.api.change

import com.google.gson.annotations.SerializedName

import ru.alrato.api.data.api.order.AddressTo

data class ChangeAddressesTo(
    @SerializedName("order_id") val orderId: Int,
    @SerializedName("address_to") val addresses: List<AddressTo>,
)
