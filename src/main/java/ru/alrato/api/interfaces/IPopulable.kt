package ru.alrato.api.interfaces

/**
 * Заполняемый класс
 */
fun interface IPopulable<T> {

    /**
     * Заполнить текущие данные и составных элементов другими данными
     */
    fun populate(anotherData: T)

}
