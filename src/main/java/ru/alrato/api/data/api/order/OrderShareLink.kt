package ru.alrato.api.data.api.order

import com.google.gson.annotations.SerializedName

/**
 * Класс ответа на запрос о получении короткой ссылки на отслеживание заказа.
 * @property link Короткая ссылка на отслеживание заказа.
 */
data class OrderShareLink(
    @SerializedName("link") private val _link: String?
) {

    /**
     * A missing or null "link" reads as an empty string, never null.
     */
    val link: String get() = _link.orEmpty()
}
