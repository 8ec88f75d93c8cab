/*
 * Holds one extra input field from a Gson-parsed response, with nullable private raw values
 * exposed through public getters that never return null.
 */
package ru.alrato.api.data.api.options

import com.google.gson.annotations.SerializedName

data class AdditionalField(
    @SerializedName("field_name") private val _fieldName: String?,
    @SerializedName("field_select_values") private val _fieldSelectValues: List<String>?,
    @SerializedName("id") private val _id: String?,
    @SerializedName("is_obligatory") private val _isObligatory: String?,
    @SerializedName("max_length") private val _maxLength: String?,
    @SerializedName("min_length") private val _minLength: String?,
    @SerializedName("regex_name") private val _regexName: String?,
    @SerializedName("regex_validator") private val _regexValidator: String?
) {

    val fieldName: String
        get() = _fieldName ?: ""

    val fieldSelectValues: List<String>
        get() = _fieldSelectValues ?: emptyList()

    val id: String
        get() = _id ?: ""

    val isObligatory: Boolean
        get() {
            // Only the exact string "1" counts as obligatory, so null, "0", "true" or any other
            // value gives false.
            return (_isObligatory == "1")
        }

    /**
     * Length limits stay strings, and an absent limit becomes an empty string, so callers must
     * handle non-numeric text before parsing.
     */
    val maxLength: String
        get() = _maxLength ?: ""

    val minLength: String
        get() = _minLength ?: ""

    val regexName: String
        get() = _regexName ?: ""

    val regexValidator: String
        get() = _regexValidator ?: ""

    companion object {

        /**
         * Shared fallback instance with every value empty, and not obligatory because its flag is
         * "0".
         */
        val DEFAULT = AdditionalField(
            "",
            emptyList(),
            "",
            "0",
            "",
            "",
            "",
            ""
        )

        // заглушка для отладки
        val DEBUG: AdditionalField
            get() {
                // Builds a new obligatory instance with a fixed validator pattern on each access.
                return AdditionalField(
                    "тест",
                    emptyList(),
                    "21",
                    "1",
                    "",
                    "",
                    "",
                    "^[A-zА-я\\s\\d\\/\\-]+$"
                )
            }
    }
}
