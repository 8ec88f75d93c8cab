/*
 * Top-level wrapper for the GeoObjectCollection key; a missing collection reads as a default
 * GeoObjectCollection.
 */
package ru.alrato.api.data.yandex

import com.google.gson.annotations.SerializedName

data class YResponse(
    @SerializedName("GeoObjectCollection") private val _collection: GeoObjectCollection? = null
) {
    val collection: GeoObjectCollection
        get() = _collection ?: GeoObjectCollection()
}
