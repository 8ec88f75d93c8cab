/*
 * Gson address model whose getters turn a missing formatted string into an empty string and
 * missing components into an empty list.
 */
package ru.alrato.api.data.yandex

import com.google.gson.annotations.SerializedName

data class YAddress(
    @SerializedName("formatted")
    private val _formatted: String? = null,
    @SerializedName("Components")
    private val _components: List<YComponentItem>? = null
) {
    val formatted: String                   get() = this._formatted ?: ""
    val components: List<YComponentItem>    get() = this._components ?: listOf<YComponentItem>()
}
