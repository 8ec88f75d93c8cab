/*
 * Holds one active order read from JSON by Gson. Getters turn the four nullable text fields into
 * empty strings when missing, while the geopoint and second-order fields stay nullable.
 */
package ru.alrato.api.data.api

import com.google.gson.annotations.SerializedName

import ru.alrato.api.data.GeoPointD

data class ActiveOrder(
    @SerializedName("arrival_time_min")
    private val _arrivalTimeMin: String? = null,
    @SerializedName("order_status")
    private val _orderStatus: String? = null,
    @SerializedName("order_id")
    private val _orderId: String? = null,
    @SerializedName("order_title")
    private val _orderTitle: String? = null,

    @SerializedName("driver_geopoint")
    val driverGeoPoint: GeoPointD? = null,
    @SerializedName("second_order")
    val secondOrder: String? = null
) {
    val orderTitle
        get() = _orderTitle.orEmpty()
    val arrivalTimeMin
        get() = _arrivalTimeMin.orEmpty()
    val orderId
        get() = _orderId.orEmpty()
    val orderStatus
        get() = _orderStatus.orEmpty()



    companion object{
        // A new instance is built on each read, with only the title set and every other value
        // empty or null.
        val DEBUG: ActiveOrder get() {

            return ActiveOrder(_orderTitle = "Some title")
        }
    }
}
