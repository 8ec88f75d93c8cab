package ru.alrato.api.data.api

import com.google.gson.annotations.SerializedName

data class DriverArrivalTime(
        @SerializedName("arrival_time") private val _arrivalTime: String? = null
){
    /**
     * A missing arrival_time falls back to the string "5", not empty.
     */
    val arrivalTime: String get()= _arrivalTime ?: "5"
}
