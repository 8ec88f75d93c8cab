/*
 * Sends a prepared OkHttp request on the IO dispatcher and turns the reply into a BaseRespond with
 * a String result. The raw body is logged under the tag, checked with bodyContainsError, then
 * parsed by parseOrderContractResponse for the "getContractInfo" tag or by Gson with
 * ChangeUserNameTypeToken for any other tag. Unknown host, timeout, JSON syntax and any other
 * exception each become an error response instead of propagating.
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

internal suspend inline fun ApiUtilsFactory.changeUserNameSendRequest(
    request: Request,
    tag: String
): BaseRespond<String> = withContext(Dispatchers.IO) {
    try {
        // execute() blocks the calling thread, which is why the whole body runs inside
        // withContext(Dispatchers.IO); string() reads the complete body into memory at once.
        val body = client.newCall(request)
            .execute()
            .body
            .string()
        LogUtils.saveLog(tag, body)
        // A body flagged here gets the same unknown-host status and message as a real
        // UnknownHostException, so callers cannot tell the two cases apart.
        if (bodyContainsError(body)) return@withContext BaseRespond.error(
            BaseRespond.STATUS_ERROR_UNKNOWN_HOST,
            "Сервер недоступен"
        )
        val type = ChangeUserNameTypeToken().type
        when (tag) {
            "getContractInfo" -> {
                val respond = parseOrderContractResponse(body)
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
