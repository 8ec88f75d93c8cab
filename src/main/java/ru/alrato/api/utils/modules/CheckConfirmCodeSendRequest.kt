/*
 * Runs a confirmation-code request on the IO dispatcher and returns a BaseRespond wrapping a
 * LoginResult. The body is logged under the tag and checked with bodyContainsError. With the
 * "getContractInfo" tag it goes through parseOrderContractResponse; with any other tag Gson parses
 * it using CheckConfirmCodeSendRequestType. Network, timeout and JSON failures map to distinct
 * statuses, and any other exception maps to the default error.
 */
package ru.alrato.api.utils.modules

import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.LoginResult
import ru.alrato.api.getString
import ru.alrato.api.utils.ExceptionCatcher
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal suspend inline fun ApiUtilsFactory.checkConfirmCodeSendRequest(
    request: Request,
    tag: String
): BaseRespond<LoginResult> = withContext(Dispatchers.IO) {
    try {
        val body = client.newCall(request)
            .execute()
            .body
            .string()
        LogUtils.saveLog(tag, body)
        if (bodyContainsError(body)) return@withContext BaseRespond.error(
            BaseRespond.STATUS_ERROR_UNKNOWN_HOST,
            "Сервер недоступен"
        )
        val type = CheckConfirmCodeSendRequestType().type
        when (tag) {
            "getContractInfo" -> {
                val respond = parseOrderContractResponse(body)
                // The cast to BaseRespond<LoginResult> relies only on this runtime check of
                // result. For example, a String result falls to the else branch and yields
                // STATUS_ERROR_PARSING.
                when (respond.result) {
                    is LoginResult -> return@withContext respond as BaseRespond<LoginResult>
                    else -> return@withContext BaseRespond.error(
                        BaseRespond.STATUS_ERROR_PARSING,
                        "Несоответствие типов данных"
                    )
                }
            }
            else -> return@withContext gson.fromJson(body, type)
        }
    } catch (e: UnknownHostException) {
        ExceptionCatcher.print(e)
        LogUtils.saveLog(tag, e.getString())
        return@withContext BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")
    } catch (e: SocketTimeoutException) {
        LogUtils.saveLog(tag, e.getString())
        ExceptionCatcher.print(e)
        return@withContext BaseRespond.error(BaseRespond.STATUS_ERROR_TIMEOUT, "Время ожидания истекло")
    } catch (e: JsonSyntaxException) {
        // Gson throws JsonSyntaxException for malformed JSON. It gets STATUS_ERROR_PARSING with no
        // message, unlike the two network cases above.
        LogUtils.saveLog(tag, e.getString())
        ExceptionCatcher.print(e)
        return@withContext BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING)
    } catch (e: Exception) {
        LogUtils.saveLog(tag, e.getString())
        ExceptionCatcher.print(e)
        return@withContext BaseRespond.error()
    }
}
