/*
 * Gson fills nullable backing fields, and the public getters replace null with an empty string, so
 * callers never see null.
 */
package ru.alrato.api.data.api

import com.google.gson.annotations.SerializedName

data class SupplierPartner(
    @SerializedName("name") private val _name: String? = null,
    @SerializedName("inn") private val _inn: String? = null,
    @SerializedName("ogrn") private val _ogrn: String? = null,
) {
    val name: String
        get() = _name ?: ""
    val inn: String
        get() = _inn ?: ""
    val ogrn: String
        get() = _ogrn ?: ""

    companion object {
        /**
         * Reads the same as an instance parsed with all fields null.
         */
        val DEFAULT = SupplierPartner("", "", "")
    }
}
