/*
 * Result of creating an order: the Gson-filled id and creation date, read back as "" when absent.
 */
package ru.alrato.api.data.api.order

import com.google.gson.annotations.SerializedName

data class CreateOrderResult(
    @SerializedName("id")
    private val _id: String?,
    @SerializedName("date_created")
    private val _dateCreated: String?
) {
    val id : String get() = _id.orEmpty()
    val dateCreated: String get() = _dateCreated.orEmpty()
}
