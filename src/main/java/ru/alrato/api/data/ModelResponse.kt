package ru.alrato.api.data

/**
 * The answer of an action as the screens show it: done (with the server's text) or an error code.
 */
sealed class ModelResponse {
    data class Success(val statusBoolean: Boolean, val desc: String?) : ModelResponse()

    data class Error(val code: Int, val message: String?) : ModelResponse()
}
