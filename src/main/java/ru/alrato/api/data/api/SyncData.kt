/*
 * Gson-mapped sync response whose getters replace null fields with "", an empty list or 0. Both
 * status readers resolve a status code for an order id through getCurrentStatus, then map it to a
 * Russian label or to OrderStatus.
 */
package ru.alrato.api.data.api

import com.google.gson.annotations.SerializedName
import ru.alrato.api.data.api.order.OrderFullInfo
import ru.alrato.api.data.enums.OrderStatus

data class SyncData(
    @SerializedName("order_status") private val _orderStatus: Int?,
    @SerializedName("order_id") private val _orderId: Int?,
    @SerializedName("active_orders") private val _activeOrders: List<ActiveOrder>?,
    @SerializedName("bonus_balance") private val _bonusBalance: String?,
) {
    val bonusBalance: String
        get() = _bonusBalance ?: ""
    val activeOrders: List<ActiveOrder>
        get() = _activeOrders ?: listOf()
    val orderStatus: Int
        get() = _orderStatus ?: 0
    val orderId: Int
        get() = _orderId ?: 0
    /**
     * Codes 1 and 31 share one label, and unlisted codes such as 2 give "Неизвестно".
     */
    fun statusToString(orderId: String): String {
        return when (getCurrentStatus(orderId)) {
            0 -> "Ничего"
            1,
            31 -> "Поиск водителя"
            3 -> "Ожидает водителя"
            4 -> "Ожидает клиента"
            5 -> "Клиент в машине"
            6 -> "Завершен"
            7 -> "Выполнен"
            8 -> "Отменен"
            14 -> "Опрос водителя"
            21 -> "Предзаказ"
            22 -> "Предзаказ, водитель назначен"
            23 -> "Предзаказ, ожидаем подтверждения"
            24 -> "Предзаказ, подтвержден"
            25 -> "Предзаказ, ожидаем подтверждения выезда"
            26 -> "Предзаказ, ожидаем выезд к клиенту"
            27 -> "Ожидает начала выполнения"
            30 -> "Ожидает оценки заказа"
            else -> "Неизвестно"
        }
    }

    /**
     * A blank id returns the top-level orderStatus; otherwise the first matching active order's
     * status is parsed to Int. No match or a non-numeric status such as "abc" recurses with "" and
     * yields orderStatus.
     */
    private fun getCurrentStatus(orderId: String): Int? {
        if (orderId.isBlank()) return orderStatus
        if (activeOrders.isEmpty()) return getCurrentStatus("")

        return activeOrders.find {
            it.orderId == orderId
        }?.orderStatus?.toIntOrNull() ?: getCurrentStatus("")
    }

    /**
     * processStatus receives the same resolved code that statusToString uses.
     */
    fun statusEnum(orderId: String): OrderStatus =
        OrderFullInfo.processStatus(getCurrentStatus(orderId))
}
