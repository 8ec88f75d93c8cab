/*
 * Keeps the found value as an unconverted string, which reads as empty when the key is absent.
 */
package ru.alrato.api.data.yandex

import com.google.gson.annotations.SerializedName

data class YResponseMetaData(
    @SerializedName("found") private val _resFounded: String? = null
) {
    val resFounded: String
        get() = _resFounded ?: ""
}
