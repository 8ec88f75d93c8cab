/*
 * One priced route read from JSON: distance, runtime, price options, route point lists and a toll
 * flag, each read as zero, false or an empty list when absent.
 */
package ru.alrato.api.data.api

import com.google.gson.annotations.SerializedName

data class EstimationPriceItem(
        @SerializedName("km") private val _km: Float? = null,
        @SerializedName("runtime") private val _runtime: Float? = null,
        @SerializedName("prices") private val _prices: List<PriceData>? = null,
        @SerializedName("route") private val _route: List<List<Float>>? = null,
        @SerializedName("trip_on_tolls") private val _isPayed: Boolean? = null
) {
    /**
     * Comes from trip_on_tolls; a missing field reads as false.
     */
    val isPayed: Boolean get()= _isPayed ?: false
    val km: Float get()= _km ?: 0f
    val runtime: Float get()= _runtime ?: 0f
    val prices: List<PriceData> get()= _prices ?: listOf()
    val route: List<List<Float>> get()= _route ?: listOf()
}
