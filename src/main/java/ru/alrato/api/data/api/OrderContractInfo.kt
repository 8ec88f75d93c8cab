package ru.alrato.api.data.api

import com.google.gson.annotations.SerializedName

/**
 * The data, description and contract_url fields fall back to an empty list or empty strings.
 * supplierInfo has no fallback and must always be supplied.
 */
data class OrderContractInfo(
    // Nullable backing fields filled by Gson
    @SerializedName("data") private val _data: List<NameValue>? = null,
    @SerializedName("description") private val _description: String? = null,

    @SerializedName("supplier_info") val supplierInfo: SupplierInfo,

    @SerializedName("contract_url") private val _contractUrl: String? = null
) {
    // Use non-null accessors and provide meaningful default values to avoid NPEs
    val data: List<NameValue> get() = _data ?: emptyList()
    val description: String get() = _description ?: ""
    val contractUrl: String get() = _contractUrl ?: ""

    companion object {
        // Shared default instance
        val DEFAULT = OrderContractInfo(supplierInfo = SupplierInfo.DEFAULT)
    }
}
