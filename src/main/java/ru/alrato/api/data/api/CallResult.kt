/*
 * Maps three JSON keys. Gson skips Kotlin null checks, so a missing key still leaves null here.
 */
package ru.alrato.api.data.api

import com.google.gson.annotations.SerializedName

data class CallResult(
    @SerializedName("has_card")
    val hasCard: Boolean,
    @SerializedName("phone_confirmation_text")
    val phoneConfirmationText: String,
    @SerializedName("retry_text")
    val retryText: String
)
