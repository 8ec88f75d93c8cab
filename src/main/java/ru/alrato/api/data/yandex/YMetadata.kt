/*
 * Wraps the GeocoderResponseMetaData key; the getter returns an empty default object when the key
 * is missing.
 */
package ru.alrato.api.data.yandex

import com.google.gson.annotations.SerializedName

data class YMetadata(
    @SerializedName("GeocoderResponseMetaData") private val _respData: YResponseMetaData? = null
) {
    val respData: YResponseMetaData
        get() = _respData ?: YResponseMetaData()
}
