/*
 * Maps one price entry for a car class from JSON; the getters turn null fields into defaults, with
 * class 1, arrival time 3 and discount 0, and keep the price texts as strings.
 */
package ru.alrato.api.data.api

import com.google.gson.annotations.SerializedName

data class PriceData(
    @SerializedName("class_auto") private val _classAuto: Int? = null,
    @SerializedName("price") private val _price: String? = null,
    @SerializedName("price_text") private val _priceText: String? = null,
    @SerializedName("old_price") private val _oldPrice: String? = null,
    @SerializedName("arrival_time") private val _arrivalTime: Int? = null,
    @SerializedName("discount_percent") private val _discountPercent: Int? = null
) {

    val classAuto: Int get() = _classAuto ?: DEFAULT_CLASS_AUTO
    val price: String get() = _price ?: ""
    val priceText: String get() = _priceText ?: ""
    val oldPrice: String get() = _oldPrice ?: ""
    /**
     * A null or absent arrival_time reads as DEFAULT_ARRIVAL_TIME, which is 3, so it can't be told
     * apart from a real value of 3.
     */
    val arrivalTime: Int get() = _arrivalTime ?: DEFAULT_ARRIVAL_TIME
    val discountPercent: Int get() = _discountPercent ?: 0

    companion object {
        private const val DEFAULT_CLASS_AUTO = 1
        private const val DEFAULT_ARRIVAL_TIME = 3
    }

}
