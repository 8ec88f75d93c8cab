/*
 * Loads the last known location as BaseRespond<GeoPoint>. The body of the blocking call is logged,
 * checked by bodyContainsError and parsed. A "getContractInfo" tag routes through
 * parseOrderContractResponse and requires result to be a GeoPoint, while any other tag uses Gson
 * with LastLocationRequestTypeToken. Network, timeout, JSON and other exceptions each become a
 * BaseRespond.error with a matching status.
 */
package ru.alrato.api.utils.modules

import com.google.gson.JsonSyntaxException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Request
import ru.alrato.api.getString
import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.utils.ExceptionCatcher

internal suspend fun ApiUtilsFactory.lastLocationRequest(request: Request, requestTag: String): BaseRespond<GeoPoint> {
    return try {
    val response = client.newCall(request).execute()
    val body = response.body.string()

    LogUtils.saveLog(requestTag, body)

    if (bodyContainsError(body)) {
        return BaseRespond.error(
            BaseRespond.STATUS_ERROR_UNKNOWN_HOST,
            "Сервер недоступен"
        )
    }

    val type = LastLocationRequestTypeToken().type

    // The tag comparison is exact and case-sensitive, so a tag such as "GetContractInfo" takes the
    // Gson branch.
    return if (requestTag == "getContractInfo") {
        val respond = parseOrderContractResponse(body)
        if (respond.result !is GeoPoint) {
            return BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING, "Несоответствие типов данных")
        }
        return respond as BaseRespond<GeoPoint>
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
    // Fallback for any other exception; BaseRespond.error() is called with no status or message.
    LogUtils.saveLog(requestTag, ex.getString())
    ExceptionCatcher.print(ex)
    BaseRespond.error()
}
}
