/*
 * Holds km, runtime and price as nullable strings read by Gson; each public getter returns an
 * empty string when its field is null.
 */
package ru.alrato.api.data.api.change

import com.google.gson.annotations.SerializedName

data class ChangeAllAddressResult(
    @SerializedName("km") private val _km: String?,
    @SerializedName("runtime") private val _runtime: String?,
    @SerializedName("price") private val _price: String?
){
    val km: String get() = _km ?: ""
    val runtime: String get() = _runtime ?: ""
    val price: String get() = _price ?: ""
}
