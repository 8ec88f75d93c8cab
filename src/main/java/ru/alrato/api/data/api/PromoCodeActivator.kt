/*
 * Maps a JSON message field and exposes it as an empty string when null.
 */
package ru.alrato.api.data.api

import com.google.gson.annotations.SerializedName

data class PromoCodeActivator(
    @SerializedName("message") private val _message: String? = null
) {
    val message: String get() = _message ?: ""
}
