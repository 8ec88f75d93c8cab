/*
 * Price estimate reply holding a main route's distance, runtime, prices and points next to
 * alternative routes and a child seat flag; toEstimationPriceItem repackages the main route as an
 * EstimationPriceItem.
 */
package ru.alrato.api.data.api

import com.google.gson.annotations.SerializedName

data class EstimationPrices(
        @SerializedName("km") private val _km: Float? = null,
        @SerializedName("runtime") private val _runtime: Float? = null,
        @SerializedName("prices") private val _prices: List<PriceData>? = null,
        @SerializedName("route") private val _route: List<List<Float>>? = null,
        @SerializedName("routes") private val _routes: List<EstimationPriceItem>? = null,
        @SerializedName("child_seat_available") private val _childSeatAvailable: Boolean? = null
){
    val routes: List<EstimationPriceItem> get()= _routes ?: listOf()
    val km: Float get()= _km ?: 0f
    val runtime: Float get()= _runtime ?: 0f
    val prices: List<PriceData> get()= _prices ?: listOf()
    val route: List<List<Float>> get()= _route ?: listOf()
    val childSeatAvailable: Boolean get()= _childSeatAvailable ?: false

    /**
     * km is passed already defaulted to 0f, while runtime, prices and route go in raw so the
     * item's own getters apply the same defaults; the toll flag is always false.
     */
    fun toEstimationPriceItem(): EstimationPriceItem {
        return EstimationPriceItem(km, _runtime, _prices, _route, false)
    }
}
