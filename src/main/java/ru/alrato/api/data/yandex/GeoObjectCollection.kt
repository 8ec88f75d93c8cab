/*
 * Gson model of a geocoder object collection whose getters replace a missing feature list or
 * metadata with an empty list or a default object.
 */
package ru.alrato.api.data.yandex

import com.google.gson.annotations.SerializedName

data class GeoObjectCollection(
    @SerializedName("featureMember")
    private val _featureMember: List<YFeatureMember>? = null,
    @SerializedName("metaDataProperty")
    private val _metadata: YMetadata? = null
) {
    val featureMember: List<YFeatureMember> get() = this._featureMember ?: listOf<YFeatureMember>()
    val metadata: YMetadata         get() = this._metadata ?: YMetadata(null)
}
