/*
 * Gson model of one address component whose getters turn a missing kind or name into an empty
 * string.
 */
package ru.alrato.api.data.yandex

import com.google.gson.annotations.SerializedName

data class YComponentItem(
    @SerializedName("kind")
    private val _kind: String? = null,
    @SerializedName("name")
    private val _name: String? = null
) {
    val kind: String get()  = this._kind ?: ""
    val name: String get()  = this._name ?: ""
}
