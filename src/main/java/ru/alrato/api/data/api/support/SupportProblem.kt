/*
 * Represents one support problem entry parsed by Gson. A missing id reads as 0, and a missing
 * subject or text reads as an empty string.
 */
package ru.alrato.api.data.api.support

import com.google.gson.annotations.SerializedName

data class SupportProblem(
    @SerializedName("id") private val _id: Int? = null,
    @SerializedName("subject") private val _subject: String? = null,
    @SerializedName("text") private val _text: String? = null
) {
    val id get() = _id ?: 0
    val subject get() = _subject ?: ""
    val text get() = _text ?: ""
}
