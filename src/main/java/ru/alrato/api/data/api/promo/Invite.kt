/*
 * Carries an invite message from JSON, read as empty when absent.
 */
package ru.alrato.api.data.api.promo

import com.google.gson.annotations.SerializedName

data class Invite(
    @SerializedName("message") private val _message: String? = null,
) {
    val message get() = _message ?: ""
}
