package ru.alrato.api.data.api

import com.google.gson.annotations.SerializedName

/**
 * A missing or null last_order_id reads as an empty string.
 */
data class LastOrderResult(
    // Prefixing fields with _ to indicate internal storage
    @SerializedName("last_order_id") private val _lastOrderId: String? = null
) {
    // Provide non-null accessors for safer access
    val lastOrderId: String get() = _lastOrderId ?: ""
}
