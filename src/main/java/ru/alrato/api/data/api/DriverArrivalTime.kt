/*
 * Arrival time and prediction list read from JSON, exposed through getters that never return null.
 */
package ru.alrato.api.data.api

import com.google.gson.annotations.SerializedName

data class DriverArrivalTime(
        @SerializedName("arrival_time") private val _arrivalTime: String? = null,
        @SerializedName("arrival_time_predictions") private val _arrivalTimePredictions: List<String>? = null
){
    /** The arrival times of the nearest drivers, in minutes. */
    val arrivalTimePredictions: List<String> get() = _arrivalTimePredictions.orEmpty()
    /**
     * Alias of arrivalTime, so it shares its "5" fallback rather than using the first prediction.
     */
    val arrivalTimePrediction: String get() = arrivalTime

    /**
     * A missing arrival_time yields "5" instead of an empty string.
     */
    val arrivalTime: String get()= _arrivalTime ?: "5"
}
