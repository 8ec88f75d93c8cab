/*
 * Runs an address-search HTTP call and maps the logged reply to
 * BaseRespond<List<SearchAddressResult>>, using the SearchAddressType token so Gson keeps the list
 * element type. Every failure path returns an error BaseRespond with a status code rather than
 * throwing.
 */
package ru.alrato.api.utils.modules

import com.google.gson.JsonSyntaxException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Request
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.address.SearchAddressResult
import ru.alrato.api.getString
import ru.alrato.api.utils.ExceptionCatcher

suspend fun ApiUtilsFactory.searchAddressRequest(
    request: Request,
    tag: String
): BaseRespond<List<SearchAddressResult>> {
    try {
        val body = client.newCall(request).execute().body.string()

        LogUtils.saveLog(tag, body)

        // bodyContainsError is checked before any parsing, so a flagged reply never reaches Gson.
        if (bodyContainsError(body)) return BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")

        val type = SearchAddressType().type

        when (tag) {
            // Contract info responses are parsed separately and must match the expected result type
            "getContractInfo" -> {
                val response = parseOrderContractResponse(body)

                // Generic arguments are erased at runtime, so this confirms only that result is a
                // list; the cast below does not verify element types.
                if (response.result is List<*>)
                    return response as BaseRespond<List<SearchAddressResult>>
                else
                    return BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING, "Несоответствие типов данных")

            }
            else -> {
                // Malformed JSON raises JsonSyntaxException here, which the matching catch turns
                // into STATUS_ERROR_PARSING.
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

        // A SocketTimeoutException from the client maps to STATUS_ERROR_TIMEOUT.
        return BaseRespond.error(BaseRespond.STATUS_ERROR_TIMEOUT, "Время ожидания истекло")
    } catch (ex: JsonSyntaxException) {
        LogUtils.saveLog(tag, ex.getString())
        ExceptionCatcher.print(ex)

        return BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING)
    } catch (ex: Exception) {
        LogUtils.saveLog(tag, ex.getString())
        ExceptionCatcher.print(ex)

        return BaseRespond.error()
    }
}
