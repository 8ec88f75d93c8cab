package ru.alrato.api.interfaces.data

import ru.alrato.api.data.api.address.AddressData
import ru.alrato.api.data.api.order.AddressFrom
import ru.alrato.api.data.api.order.AddressTo

/**
 * Интерфейс для трансформации данных в Address*
 */
interface IAddressTransformer {

    /**
     * Преобразовать к API data
     */
    fun toAddressData(): AddressData

    /**
     * Преобразовать к данным от адреса
     */
    fun toAddressFrom(): AddressFrom

    /**
     * Преобразовать к данным от адреса
     * @param comment - комментарий
     */
    fun toAddressFrom(comment: String): AddressFrom

    /**
     * Преобразовать к данным до адреса
     */
    fun toAddressTo(): AddressTo

}
