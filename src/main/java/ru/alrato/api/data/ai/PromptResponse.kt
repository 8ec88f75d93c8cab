package ru.alrato.api.data.ai

import com.google.gson.annotations.SerializedName
import ru.alrato.api.data.GeoPoint

/**
 * Every field may be absent, so the getters below replace null with defaults.
 */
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
    fun getLatitude() = _latitude ?: 0f

    fun getLongitude() = _longitude ?: 0f

    fun getPlace() = _place ?: ""

    fun getComment() = _comment ?: ""

    fun getTime() = _time ?: ""

    fun getTown() = _town ?: ""

    fun getAuto() = _auto ?: 0

    fun getPayment() = _payment ?: 0

    /**
     * A reply counts as usable only when place has non-blank text.
     */
    fun isValid() = getPlace().isNotBlank()

    /**
     * A missing flag counts as corrected.
     */
    fun getCorrected() = _corrected ?: true

    /**
     * With missing coordinates this yields the point (0, 0).
     */
    fun getPoint() = GeoPoint(getLatitude(), getLongitude())
}
