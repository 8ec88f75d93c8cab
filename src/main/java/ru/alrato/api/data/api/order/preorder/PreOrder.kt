/*
 * Maps a pre-order from JSON via Gson. Each nullable field is read through a getter that falls
 * back to an empty string, and DEBUG supplies a fixed sample.
 */
package ru.alrato.api.data.api.order.preorder

import com.google.gson.annotations.SerializedName

data class PreOrder(
    @SerializedName("address_from") private val _addressFrom: String?,
    @SerializedName("address_to") private val _addressTo: String?,
    @SerializedName("calculation") private val _calculation: String?,
    @SerializedName("id") private val _id: String?,
    @SerializedName("time_when") private val _timeWhen: String?,
) {
    val addressFrom get() = _addressFrom ?: ""
    val addressTo get() = _addressTo ?: ""
    val calculation get() = _calculation ?: ""
    val id get() = _id ?: ""
    val timeWhen get() = _timeWhen ?: ""

    /**
     * Takes the first hours:minutes fragment of timeWhen, so "Сегодня 20:17" yields "20:17". No
     * match gives an empty string.
     */
    val timeWhenStr get() = Regex("""\d{1,2}:\d{1,2}""").find(timeWhen)?.value ?: ""

    companion object {
        val DEBUG = PreOrder(
            _addressFrom = "Тестовая улица, 1",
            _addressTo = "Тестовая улица, 1",
            _calculation = "ООО «ТЕСТ»",
            _id = "75004",
            _timeWhen = "Сегодня 20:17",
        )
    }
}
