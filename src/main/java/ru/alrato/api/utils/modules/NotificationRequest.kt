/*
 * Sends a prepared OkHttp request synchronously and converts its body into a BaseRespond<String>,
 * returning an error respond instead of throwing. The raw body is logged under the tag, screened
 * by bodyContainsError, then parsed by Gson or, for the getContractInfo tag, by
 * parseOrderContractResponse plus a runtime type check.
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

internal suspend fun ApiUtilsFactory.sendNotificationRequest(request: Request, tag: String): BaseRespond<String> {
    try {
        // execute() blocks until the response arrives and body.string() reads the whole body at
        // once, so only rawResponse is used afterwards.
        val rawResponse = client.newCall(request).execute().body.string()

        LogUtils.saveLog(tag, rawResponse)
        if (bodyContainsError(rawResponse)) return BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")

        val type = object : TypeToken<BaseRespond<String>>() {}.type

        // Contract info responses go through a dedicated parser
        return if (tag != "getContractInfo") {
            gson.fromJson(rawResponse, type)
        } else {
            val orderContractRespond = parseOrderContractResponse(rawResponse)
            @Suppress("UNCHECKED_CAST")
            return if (orderContractRespond.result is String) {
                orderContractRespond as BaseRespond<String>
            } else BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING, "Несоответствие типов данных")
        }
    } catch (e: UnknownHostException) {
        // The network and JSON exceptions are caught before the general Exception branch;
        // reordering them would send every failure to the generic error() result.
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
        return BaseRespond.error()
    }
}
