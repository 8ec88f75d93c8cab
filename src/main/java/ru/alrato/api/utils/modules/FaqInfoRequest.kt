/*
 * Executes an OkHttp request on the calling thread and converts the reply into a BaseRespond
 * carrying a list of FaqData. The raw body is logged under requestTag before anything else and
 * screened with bodyContainsError. It is then parsed by parseOrderContractResponse when requestTag
 * is exactly "getContractInfo", or by Gson with FaqInfoRequestTypeToken otherwise. No exception
 * leaves the function: each catch logs the failure under the same tag and maps it to a
 * BaseRespond.error status.
 */
package ru.alrato.api.utils.modules

import com.google.gson.JsonSyntaxException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Request
import ru.alrato.api.getString
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.support.FaqData
import ru.alrato.api.utils.ExceptionCatcher

internal suspend fun ApiUtilsFactory.faqInfoRequest(request: Request, requestTag: String): BaseRespond<List<FaqData>> {
    return try {
    val response = client.newCall(request).execute()
    val body = response.body.string()

    // Logging happens before the error check and parsing, so even replies that fail later are
    // recorded.
    LogUtils.saveLog(requestTag, body)

    if (bodyContainsError(body)) {
        return BaseRespond.error(
            BaseRespond.STATUS_ERROR_UNKNOWN_HOST,
            "Сервер недоступен"
        )
    }

    val type = FaqInfoRequestTypeToken().type

    return if (requestTag == "getContractInfo") {
        val respond = parseOrderContractResponse(body)
        if (respond.result !is List<*>) {
            return BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING, "Несоответствие типов данных")
        }
        return respond as BaseRespond<List<FaqData>>
    } else {
        gson.fromJson(body, type)
    }
} catch (ex: UnknownHostException) {
    ExceptionCatcher.print(ex)
    LogUtils.saveLog(requestTag, ex.getString())
    BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")
} catch (ex: SocketTimeoutException) {
    LogUtils.saveLog(requestTag, ex.getString())
    ExceptionCatcher.print(ex)
    BaseRespond.error(BaseRespond.STATUS_ERROR_TIMEOUT, "Время ожидания истекло")
} catch (jse: JsonSyntaxException) {
    LogUtils.saveLog(requestTag, jse.getString())
    ExceptionCatcher.print(jse)
    BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING)
} catch (ex: Exception) {
    LogUtils.saveLog(requestTag, ex.getString())
    ExceptionCatcher.print(ex)
    BaseRespond.error()
}
}
