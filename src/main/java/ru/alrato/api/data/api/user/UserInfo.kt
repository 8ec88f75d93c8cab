/*
 * Holds Gson-mapped user account data, hiding the nullable raw fields behind non-null getters.
 */
package ru.alrato.api.data.api.user

import com.google.gson.annotations.SerializedName

data class UserInfo (
        @SerializedName("email")
        private val _email: String? = null,
        @SerializedName("name")
        private val _name: String? = null,
        @SerializedName("login")
        private val _userLogin: String? = null,
        @SerializedName("active_email")
        val emailIsActive: Boolean = false
) {
    /**
     * A missing or null JSON value reads as an empty string.
     */
    val email: String
        get() = _email.orEmpty()
    val name: String
        get() = _name.orEmpty()
    val userLogin: String
        get() = _userLogin.orEmpty()
}
