package ru.alrato.api.interfaces

/**
 * Интерфейс, который используется для считывания работоспособности корутин
 */
interface ICoroutineData {

    /**
     * Отменена ли корутина
     * @return true = отменена, false = инициализирована
     */
    fun cancel(): Boolean

}
