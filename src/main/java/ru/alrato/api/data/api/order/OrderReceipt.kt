package ru.alrato.api.data.api.order

import com.google.gson.annotations.SerializedName

/**
 * Класс ответа на запрос о получении URL для просмотра чека.
 * @property url URL для просмотра чека.
 */
data class OrderReceipt(
    @SerializedName("url") private val _url: String? = null
) {

    /**
     * A missing or null "url" reads as an empty string, never null.
     */
    val url: String get() = _url.orEmpty()
}
