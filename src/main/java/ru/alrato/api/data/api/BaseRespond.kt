/*
 * Wraps a server reply: a status code, a typed result and messages. Callers check success, read
 * the first message or turn a failure into a CommonApiException. The companion builds error
 * replies locally under its own codes.
 */
package ru.alrato.api.data.api

import com.google.gson.annotations.SerializedName

import ru.alrato.api.exceptions.CommonApiException

data class BaseRespond<T>(
    @SerializedName("status")
    private val _status: Int? = null,
    @SerializedName("result")
    var result: T? = null,
    @SerializedName("messages")
    private val _messages: List<String>? = null
) {
    /**
     * A missing status reads as STATUS_ERROR_PARSING, but isSuccess checks the raw field, so a
     * null status is never a success.
     */
    val status: Int
        get() = _status ?:STATUS_ERROR_PARSING
    val isSuccess: Boolean
        get() = _status == 200

    val isFail: Boolean
        get() = !isSuccess

    /**
     * JvmName keeps these functions from clashing with the JVM getters of the same-named
     * properties.
     */
    @JvmName("isSuccessCall")
    fun isSuccess() = isSuccess

    @JvmName("isFailCall")
    fun isFail() = isFail

    val messages: List<String>
        get() = _messages.orEmpty()

    @JvmOverloads
    fun getErrorMessage(defaultValue: String = DEFAULT_ERROR_MESSAGE) = messages.firstOrNull() ?: defaultValue

    fun toApiException() = CommonApiException(getErrorMessage())

    companion object {
        const val DEFAULT_ERROR_MESSAGE = "Произошла ошибка"
        const val STATUS_ERROR_PARSING = 1000
        const val STATUS_ERROR_UNKNOWN_HOST =  2000
        const val STATUS_ERROR_TIMEOUT =  3000

        @JvmStatic
        fun <T> error(code: Int = STATUS_ERROR_PARSING, result: String = "Сбой в системе"): BaseRespond<T> {
            return BaseRespond(result = null, _status = code, _messages = listOf(result))
        }

    }
}
