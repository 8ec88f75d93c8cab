/*
 * Fetches a list of strings through one blocking OkHttp call, wrapped in
 * BaseRespond<List<String>>. Every outcome, including network errors, timeouts and bad JSON, comes
 * back as a BaseRespond value after the error is logged under the tag and printed via
 * ExceptionCatcher.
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

internal suspend fun ApiUtilsFactory.sendUserCommentsRequest(request: Request, tag: String): BaseRespond<List<String>> {
    try {
        val rawResponse = client.newCall(request).execute().body.string()

        // Logging happens before the error check and parsing, so every received body is recorded
        // under the tag whatever the outcome.
        LogUtils.saveLog(tag, rawResponse)

        if (bodyContainsError(rawResponse)) return BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")

        val type = object : TypeToken<BaseRespond<List<String>>>() {}.type

        // Contract info responses go through a dedicated parser
        return if (tag != "getContractInfo") {
            gson.fromJson(rawResponse, type)
        } else {
            val orderContractRespond = parseOrderContractResponse(rawResponse)
            @Suppress("UNCHECKED_CAST")
            return if (orderContractRespond.result is List<*>) {
                // For getContractInfo, a non-list result, for example a single String, yields
                // STATUS_ERROR_PARSING instead of being returned under the wrong type.
                orderContractRespond as BaseRespond<List<String>>
            } else BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING, "Несоответствие типов данных")
        }
    } catch (e: UnknownHostException) {
        ExceptionCatcher.print(e)
        LogUtils.saveLog(tag, e.getString())
        return BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")
    } catch (e: SocketTimeoutException) {
        LogUtils.saveLog(tag, e.getString())
        ExceptionCatcher.print(e)
        return BaseRespond.error(BaseRespond.STATUS_ERROR_TIMEOUT, "Время ожидания истекло")
    } catch (e: JsonSyntaxException) {
        LogUtils.saveLog(tag, e.getString())
        ExceptionCatcher.print(e)
        return BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING)
    } catch (e: Exception) {
        LogUtils.saveLog(tag, e.getString())
        ExceptionCatcher.print(e)
        // Any other exception falls back to the no-argument error(), whose status and message are
        // set by BaseRespond.
        return BaseRespond.error()
    }
}
