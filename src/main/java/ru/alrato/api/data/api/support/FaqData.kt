/*
 * Represents one FAQ entry parsed by Gson. It defaults to id 0 and to an empty question and answer
 * when fields are absent.
 */
package ru.alrato.api.data.api.support

import com.google.gson.annotations.SerializedName

data class FaqData(
    @SerializedName("id") private val _id: Int? = null,
    @SerializedName("question") private val _question: String? = null,
    @SerializedName("answer") private val _answer: String? = null
) {
    val id get() = _id ?: 0
    val question get() = _question ?: ""
    val answer get() = _answer ?: ""
}
