/*
 * Child seat reply holding a zone and per-class seat options, with absent fields read as an empty
 * string or empty list.
 */
package ru.alrato.api.data.api

import com.google.gson.annotations.SerializedName

data class ChildSeatResult(
        @SerializedName("zone") private val _zone: String?,
        @SerializedName("options") private val _options: List<ChildSeatItem>?
){
    val zone: String get()= _zone ?: ""
    val options: List<ChildSeatItem> get()= _options ?: listOf()
}
