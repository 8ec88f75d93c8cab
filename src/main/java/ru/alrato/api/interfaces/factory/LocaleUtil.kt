package ru.alrato.api.interfaces.factory

/**
 * Интерфейс, который используется для определения английских букв в строке
 * и получения результата в виде английских букв.
 */
interface LocaleUtil {

    /**
     * Проверяет, содержатся ли английские буквы в русском тексте
     * @param input Введенный пользователем текст
     * @return true - если в input имеются английские буквы, иначе false
     */
    fun containsEnInRu(input: String): Boolean

    /**
     * Проверяет, состоит ли текст только из английских букв
     *
     * @param input Введенный пользователем текст
     * @return true - текст только на английском, иначе false
     */
    fun isOnlyEn(input: String): Boolean

    /**
     * Переводит русскую раскладку в ру-анг
     *
     * @param input Введенный пользователем текст
     * @return Переведенный в английских буквах текст
     */
    fun translateToEn(input: String): String

    /**
     * Другой английский вариант перевода
     *
     * @param input Введенный пользователем текст
     * @return Переведенный в английских буквах текст
     */
    fun translateToEn2(input: String): String

    /**
     * Ещё другой английский вариант перевода
     *
     * @param input Введенный пользователем текст
     * @return Переведенный в английских буквах текст
     */
    fun translateToEn3(input: String): String

    /**
     * И ещё другой английский вариант перевода
     *
     * @param input Введенный пользователем текст
     * @return Переведенный в английских буквах текст
     */
    fun translateToEn4(input: String): String

    /**
     * Переводит ру-анг в русские буквы; символы, которым нет русской буквы, остаются как есть
     *
     * @param input Введенный пользователем текст
     * @return Переведенный на русские буквы текст
     */
    fun translateToRu(input: String): String

}
