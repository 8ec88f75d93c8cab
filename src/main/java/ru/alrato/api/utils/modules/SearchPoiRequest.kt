/*
 * Performs a point-of-interest search request, records the raw body with LogUtils under tag, and
 * decodes it into BaseRespond<List<PoiAddress>> through the SearchPoiType token. A result comes
 * from one of three routes: an early error for a flagged body, the contract-info parser for the
 * getContractInfo tag, or plain Gson decoding otherwise.
 */
package ru.alrato.api.utils.modules

import com.google.gson.JsonSyntaxException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Request
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.address.PoiAddress
import ru.alrato.api.getString
import ru.alrato.api.utils.ExceptionCatcher

suspend fun ApiUtilsFactory.searchPoiRequest(
    request: Request,
    tag: String
): BaseRespond<List<PoiAddress>> {
    try {
        val body = client.newCall(request).execute().body.string()

        LogUtils.saveLog(tag, body)

        if (bodyContainsError(body)) return BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")

        // A TypeToken subclass keeps the full generic type, so Gson builds PoiAddress elements
        // rather than generic maps.
        val type = SearchPoiType().type

        when (tag) {
            // Contract info responses are parsed separately and must match the expected result type
            "getContractInfo" -> {
                val response = parseOrderContractResponse(body)

                if (response.result is List<*>)
                    return response as BaseRespond<List<PoiAddress>>
                else
                    return BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING, "Несоответствие типов данных")

            }
            else -> {
                return gson.fromJson(body, type)
            }
        }
    } catch (ex: UnknownHostException) {
        // A DNS resolution failure is printed through ExceptionCatcher and saved to the tag's log,
        // then returned with the server-unavailable message.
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
        LogUtils.saveLog(tag, ex.getString())
        ExceptionCatcher.print(ex)

        // BaseRespond.error() with no arguments is the fallback for any exception not matched
        // above.
        return BaseRespond.error()
    }
}
