/*
 * Describes an order as one pickup address, a list of destinations, optional options, a
 * calculation id and a time string, with each field mapped by Gson to a snake_case JSON key.
 */
package ru.alrato.api.data.api

import com.google.gson.annotations.SerializedName
import ru.alrato.api.data.api.order.AddressFrom
import ru.alrato.api.data.api.order.AddressTo

data class OrderMinimalData(
    @SerializedName("address_from") val addressFrom: AddressFrom,
    @SerializedName("address_to") val addressTo: List<AddressTo>,
    @SerializedName("options") val options: OrderOptions?,
    @SerializedName("calculation_id") val calculationId: String,
    @SerializedName("time_when_string") val timeWhenString: String
)
