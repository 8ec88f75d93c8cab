/*
 * Gson model of a calculation choice whose nullable fields become non-null defaults, whose type
 * code maps to a Russian display label, and whose companion tells whether a type code is
 * corporate.
 */
package ru.alrato.api.data.api.options

import com.google.gson.annotations.SerializedName

data class AvailableCalculation(
    @SerializedName("additional_fields") private val _additionalFields: List<AdditionalField>?,
    @SerializedName("delayed_orders_available") val delayedOrdersAvailable: Boolean,
    @SerializedName("id") private val _id: String?,
    @SerializedName("name") private val _name: String?,
    @SerializedName("order_button_text") private val _orderButtonText: String?,
    @SerializedName("type") private val _type: String?,
    @SerializedName("other_person_order_available") private val _otherPersonAvailable: Boolean?
) {

    /**
     * A missing flag defaults to true, unlike the empty defaults of the other getters.
     */
    val otherPersonAvailable: Boolean
        get() = _otherPersonAvailable ?: true

    val additionalFields: List<AdditionalField>
        get() = _additionalFields ?: emptyList()

    val id: String
        get() = _id ?: ""

    val name: String
        get() = _name ?: ""

    val orderButtonText: String
        get() = _orderButtonText ?: ""

    val type: String
        get() = _type ?: ""

    val stringType: String
        get() {
            // For example, "cash" gives the cash label and "work" the corporate one, while the
            // card label covers the card codes and also any unknown or empty type.
            return when (type) {
                "corp", "work" -> "Корпоративная"
                "cash" -> "Наличные"
                "mastercard",
                "visa",
                "mir" -> "Карта"
                else -> "Карта"
            }
        }

    companion object {

        const val CORP_TYPE = "corp"

        const val WORK_TYPE = "work"

        /**
         * Uses an exact, case-sensitive match, so only "corp" or "work" return true.
         */
        fun isCorpClient(typeClient: String): Boolean {
            return listOf(
                CORP_TYPE,
                WORK_TYPE
            ).contains(typeClient)
        }
    }
}
