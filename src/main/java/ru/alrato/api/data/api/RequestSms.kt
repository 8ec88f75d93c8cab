/*
 * Gson-mapped SMS request; callers must pass timestamp and sign, while type and countryCode have
 * defaults.
 */
package ru.alrato.api.data.api

import com.google.gson.annotations.SerializedName

data class RequestSms(
    @SerializedName("type")
    var type: String = "C",

    @SerializedName("country_code")
    var countryCode: Int = 7,

    @SerializedName("timestamp")
    val timestamp: Long,

    @SerializedName("sign")
    val sign: String,

    )
