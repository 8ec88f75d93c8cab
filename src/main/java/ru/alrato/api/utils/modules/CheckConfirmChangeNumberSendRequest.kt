/*
 * Executes an OkHttp request off the main thread and maps the reply to a BaseRespond with a String
 * result. The body is logged before any check, so every reply leaves a trace under the tag. It is
 * then screened by bodyContainsError and parsed by one of two routes chosen by the tag. Every
 * failure is turned into a BaseRespond error with its own status rather than being thrown to the
 * caller.
 */
package ru.alrato.api.utils.modules

import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.getString
import ru.alrato.api.utils.ExceptionCatcher
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal suspend inline fun ApiUtilsFactory.checkConfirmChangeNumberSendRequest(
    request: Request,
    tag: String
): BaseRespond<String> = withContext(Dispatchers.IO) {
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
        // The TypeToken subclass keeps the generic argument BaseRespond<String> at runtime. Gson
        // needs it because a plain class literal loses that argument to erasure.
        val type = CheckConfirmChangeNumberSendRequestType().type
        when (tag) {
            "getContractInfo" -> {
                val respond = parseOrderContractResponse(body)
                // Only result is checked at runtime before the cast. A parsed result that is not a
                // String, for example, becomes STATUS_ERROR_PARSING with the type-mismatch
                // message.
                when (respond.result) {
                    is String -> return@withContext respond as BaseRespond<String>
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
        LogUtils.saveLog(tag, e.getString())
        ExceptionCatcher.print(e)
        return@withContext BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING)
    } catch (e: Exception) {
        LogUtils.saveLog(tag, e.getString())
        ExceptionCatcher.print(e)
        return@withContext BaseRespond.error()
    }
}
