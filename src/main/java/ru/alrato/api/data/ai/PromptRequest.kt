/*
 * Gson-serialized request body carrying the user's prompt together with town, car classes,
 * addresses, payment types, phone and current location.
 */
package ru.alrato.api.data.ai

import com.google.gson.annotations.SerializedName
import ru.alrato.api.data.GeoPoint

/**
 * The geoPoint property goes out under the JSON key currentLocation.
 */
data class PromptRequest(
    @SerializedName("userPrompt") val userPrompt: String,
    @SerializedName("town") val town: String,
    @SerializedName("classesAuto") val classesAuto: String,
    @SerializedName("userAddresses") val userAddresses: String,
    @SerializedName("paymentsTypes") val paymentsTypes: String,
    @SerializedName("userPhone") val userPhone: String,
    @SerializedName("currentLocation") val geoPoint: GeoPoint,
)
