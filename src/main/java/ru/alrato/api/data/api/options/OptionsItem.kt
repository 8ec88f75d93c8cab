/*
 * Gson-mapped id and name pair whose getters turn a missing id into 0 and a missing name into "".
 */
package ru.alrato.api.data.api.options

import com.google.gson.annotations.SerializedName

data class OptionsItem(
    @SerializedName("id")
    private val _id: Int? = null,
    @SerializedName("name")
    private val _name: String? = null
) {
    val id: Int get() = _id ?: 0
    val name: String get() = _name.orEmpty()
}
