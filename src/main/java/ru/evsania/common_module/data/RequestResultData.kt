package ru.evsania.common_module.data

/**
 * Возвращаемый результат запроса
 * @param code [Int] код состояния
 * @param body [String] тело ответа
 */
data class RequestResultData(
    val code: Int,
    val body: String
)
