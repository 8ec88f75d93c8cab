package ru.alrato.api.interfaces

/**
 * Интерфейс, который работает с возможностью очистки контента
 */
fun interface ICleanable {

    /**
     * Очистить документ
     */
    fun clear()

}
