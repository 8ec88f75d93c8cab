/*
 * Maps a login response through Gson into five nullable string fields, each exposed as a non-null
 * string.
 */
package ru.alrato.api.data.api

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so a response missing any key still deserializes.
 */
data class LoginResult(
    // Prefix private variables with an underscore to differentiate them
    @SerializedName("login") private val _login: String? = null,
    @SerializedName("name") private val _name: String? = null,
    @SerializedName("email") private val _email: String? = null,
    @SerializedName("promo_code") private val _promoCode: String? = null,
    @SerializedName("token") private val _token: String? = null
) {
    // Non-null accessors for each field
    val login: String get() = _login ?: ""
    val name: String get() = _name ?: ""
    val email: String get() = _email ?: ""
    val promoCode: String get() = _promoCode ?: ""
    /**
     * A missing or null token reads as "", so callers must test for emptiness, not null.
     */
    val token: String get() = _token ?: ""
}
