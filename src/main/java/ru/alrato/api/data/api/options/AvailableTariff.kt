/*
 * Gson model of a tariff entry with car class, description and display name, each read as an empty
 * string when the JSON value is absent.
 */
package ru.alrato.api.data.api.options

import com.google.gson.annotations.SerializedName

data class AvailableTariff(
    @SerializedName("class_auto") private val _classAuto: String?,
    @SerializedName("description") private val _description: String?,
    @SerializedName("display_name") private val _displayName: String?
) {

    val classAuto: String
        get() = _classAuto ?: ""

    val description: String
        get() = _description ?: ""

    val displayName: String
        get() = _displayName ?: ""

}
