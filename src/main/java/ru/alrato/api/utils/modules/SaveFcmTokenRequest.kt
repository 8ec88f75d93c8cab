/*
 * Sends a request through the shared client, logs the raw reply under tag, and decodes it into
 * BaseRespond<String>. Flagged bodies and every caught exception become BaseRespond.error results,
 * so callers read a status instead of handling throws.
 */
package ru.alrato.api.utils.modules

import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Request
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.getString
import ru.alrato.api.utils.ExceptionCatcher

suspend fun ApiUtilsFactory.saveFcmTokenRequest(
    request: Request,
    tag: String
): BaseRespond<String> {
    try {
        // execute() runs the call synchronously on the caller's thread, and the whole body is read
        // into one string.
        val body = client.newCall(request).execute().body.string()

        LogUtils.saveLog(tag, body)

        // A body flagged by bodyContainsError gets the unknown-host status, the same one a DNS
        // failure produces.
        if (bodyContainsError(body)) return BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")

        val type = object : TypeToken<BaseRespond<String>>() {}.type

        when (tag) {
            // Contract info responses are parsed separately and must match the expected result type
            "getContractInfo" -> {
                val response = parseOrderContractResponse(body)

                // Only the runtime type of result is checked; a non-String result becomes a
                // parsing error instead of a failed cast.
                if (response.result is String)
                    return response as BaseRespond<String>
                else
                    return BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING, "Несоответствие типов данных")

            }
            else -> {
                return gson.fromJson(body, type)
            }
        }
    } catch (ex: UnknownHostException) {
        ExceptionCatcher.print(ex)
        LogUtils.saveLog(tag, ex.getString())

        return BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")
    } catch (ex: SocketTimeoutException) {
        LogUtils.saveLog(tag, ex.getString())
        ExceptionCatcher.print(ex)

        return BaseRespond.error(BaseRespond.STATUS_ERROR_TIMEOUT, "Время ожидания истекло")
    } catch (ex: JsonSyntaxException) {
        LogUtils.saveLog(tag, ex.getString())
        ExceptionCatcher.print(ex)

        return BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING)
    } catch (ex: Exception) {
        // This clause must stay last, or the narrower catches above would never run.
        LogUtils.saveLog(tag, ex.getString())
        ExceptionCatcher.print(ex)

        return BaseRespond.error()
    }
}
