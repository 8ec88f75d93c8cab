/*
 * Pairs a field id with its value, serialized as field_id and value.
 */
package ru.alrato.api.data.api.order

import com.google.gson.annotations.SerializedName

data class AdditionalFieldMini(
    @SerializedName("field_id")
    val id: String,
    @SerializedName("value")
    val value: String
)
