/*
 * Gson-mapped reply whose fields may all be missing; the public getters replace absent values with
 * zero, empty or true defaults.
 */
package ru.alrato.api.data.ai

import com.google.gson.annotations.SerializedName
import ru.alrato.api.data.GeoPoint

data class PromptResponse(
    @SerializedName("latitude") private val _latitude: Float?,
    @SerializedName("longitude") private val _longitude: Float?,
    @SerializedName("place") private val _place: String?,
    @SerializedName("comment") private val _comment: String?,
    @SerializedName("time") private val _time: String?,
    @SerializedName("auto") private val _auto: Int?,
    @SerializedName("payment") private val _payment: Int?,
    @SerializedName("town") private val _town: String?,
    @SerializedName("corrected") private val _corrected: Boolean?,
) {
    /**
     * A missing coordinate reads as 0f, so point gives (0, 0) when both are absent.
     */
    val latitude get() = _latitude ?: 0f

    val longitude get() = _longitude ?: 0f

    val place get() = _place ?: ""

    val comment get() = _comment ?: ""

    val time get() = _time ?: ""

    val town get() = _town ?: ""

    val auto get() = _auto ?: 0

    val payment get() = _payment ?: 0

    /**
     * Valid only when place, after defaulting to empty, contains non-whitespace text.
     */
    fun isValid() = place.isNotBlank()

    /**
     * Unlike the other fields, a missing corrected flag reads as true.
     */
    val corrected get() = _corrected ?: true

    val point get() = GeoPoint(latitude, longitude)
}
