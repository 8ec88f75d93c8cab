package ru.evsania.common_module.data

/**
 * Возвращаемый результат запроса с типизацией
 * @param code [Int] код состояния
 * @param data [T] данные ответа
 */
data class TypedRequestResultData<T>(
    val code: Int,
    val data: T
)
