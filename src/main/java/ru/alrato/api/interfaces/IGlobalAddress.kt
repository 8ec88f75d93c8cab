package ru.alrato.api.interfaces

import ru.alrato.api.data.api.address.GlobalAddressData
import ru.alrato.api.interfaces.data.IAddressTransformer

/**
 * Интерфейс глобального адреса
 */
interface IGlobalAddress : ICleanable,
    IPopulable<GlobalAddressData>,
    IAddressTransformer {

    /**
     * Пустой ли адрес
     */
    fun isBlank(): Boolean

    /**
     * Не пустой ли адрес
     */
    fun isNotBlank(): Boolean = !isBlank()

    /**
     * Выбранный адрес в виде строки
     */
    val addressExt: String

}
