/*
 * Holds one past order read by Gson, with every JSON value kept in a nullable private field and
 * exposed through a getter that substitutes an empty string or 0. Derived getters cut the clock
 * time out of date strings and map the status id to a label and a color, and toFull rebuilds the
 * record as an OrderFullInfo.
 */
package ru.alrato.api.data.api.history

import androidx.compose.ui.graphics.Color

import com.google.gson.annotations.SerializedName

import java.text.SimpleDateFormat
import java.util.Locale

import ru.alrato.api.data.api.order.AddressFrom
import ru.alrato.api.data.api.order.AddressTo
import ru.alrato.api.data.api.order.OrderFullInfo
import ru.alrato.api.utils.ExceptionCatcher

data class OrderHistory(
    @SerializedName("address_from") private val _addressFrom: String? = null,
    @SerializedName("address_to") private val _addressTo: String? = null,
    @SerializedName("calculation") private val _calculation: String? = null,
    @SerializedName("id") private val _id: String? = null,
    @SerializedName("price_client") private val _priceClient: String? = null,
    @SerializedName("rating") private val _rating: String? = null,
    @SerializedName("time_end") private val _timeEnd: String? = null,
    @SerializedName("time_start") private val _timeStart: String? = null,
    @SerializedName("time_when") private val _timeWhen: String? = null,
    @SerializedName("centered_addresses") private val _centeredAddresses: String? = null,
    @SerializedName("calculation_id") private val _calculationId: Int? = null,
    @SerializedName("status_id") private val _statusId: Int? = null,
) {
    val calculationId: Int get() = _calculationId ?: 0
    val centeredAddresses: String get() = _centeredAddresses ?: ""

    val addressFrom: String get() = _addressFrom ?: ""
    val addressTo: String get() = _addressTo ?: ""
    val calculation: String get() = _calculation ?: ""
    val id: String get() = _id ?: ""
    val priceClient: String get() = _priceClient ?: ""
    val rating: String get() = _rating ?: ""
    val timeEnd: String get() = _timeEnd ?: ""
    val timeStart: String get() = _timeStart ?: ""
    val timeWhen: String get() = _timeWhen ?: ""

    /**
     * Keeps the text after the first space: "14.02.2023 13:00" gives "13:00"; a value with no
     * space, including an empty one, gives an empty string.
     */
    val timeWhenS: String get() = timeWhen.split(" ").getOrNull(1) ?: ""
    val timeEndS: String get() = timeEnd.split(" ").getOrNull(1) ?: ""

    /**
     * Only status ids 7 and 8 have a label; any other id, or null, yields an empty string.
     */
    val statusOrder: String get() = when(_statusId){
        7 -> "выполнен"
        8 -> "отменен"
        else -> ""
    }

    /**
     * Uses the same ids as statusOrder: 7 and 8 get fixed colors, and anything else, including
     * null, is transparent.
     */
    val statusOrderColor: Color get() {
        return when(_statusId){
            7 -> Color(0xFF019001)
            8 -> Color(0xFFB3B3B3)
            else -> Color.Transparent
        }
    }

    /**
     * Parses a "dd.MM.yyyy HH:mm" string into epoch milliseconds; a null parse result yields 0,
     * and so does a thrown exception, which is first passed to ExceptionCatcher.
     */
    private fun format(date: String): Long{
        return try {
            SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).parse(date)?.time ?: 0L
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
            0L
        }
    }

    /**
     * Carries over only the two addresses and the start and end times; the single to-address
     * string becomes a one-element list even when it is empty.
     */
    fun toFull(): OrderFullInfo {
        val from = AddressFrom(addressFrom)
        val to = listOf(AddressTo(addressTo))

        return OrderFullInfo(
            _addressFrom = from,
            _addressTo = to,
            _timeEndLocal = timeEnd,
            _timeStartLocal = timeStart,
        )
    }

    /**
     * Each read of DEBUG builds a new instance; its status id is null, so statusOrder is empty and
     * calculationId reads as 0.
     */
    companion object{
        @JvmStatic
        val DEBUG: OrderHistory get() = OrderHistory(
            _addressFrom = "Тестовый город, Примерная улица, 1",
            _addressTo = "Тестовый город, Образцовая улица, 2",
            _calculation = "ООО «Пример»",
            _id = "74726",
            _priceClient = "610",
            _rating = "5",
            _timeEnd = "14.02.2023 13:01",
            _timeStart = "14.02.2023 13:01",
            _timeWhen = "14.02.2023 13:00",
            _centeredAddresses = null,
        )
    }
}
