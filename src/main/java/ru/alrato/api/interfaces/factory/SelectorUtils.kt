package ru.alrato.api.interfaces.factory

import ru.alrato.api.data.SelectorData

/**
 * Интерфейс, который используется для получения подстрок
 * полных названий адресов в стрингах
 */
interface SelectorUtils {

    /**
     * Получить селектор
     *
     * @param address строка полного адреса
     * @param currentText текущий текст в EditText
     * @return Возвращает тайп-дату [SelectorData]
     */
    fun getSelector(address: String, currentText: String): SelectorData?

}
