/*
 * Runs a favourite-address HTTP request on the factory's client and turns the result into a
 * BaseRespond. The raw body is logged under the tag. It is then rejected, sent to the contract
 * parser, or read by gson through FavouriteAddressRespondType. Network, JSON and other exceptions
 * are caught and returned as error responds with their own statuses.
 */
package ru.alrato.api.utils.modules

import com.google.gson.JsonSyntaxException

import java.net.SocketTimeoutException
import java.net.UnknownHostException

import okhttp3.Request

import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.address.FavouriteAddressResult
import ru.alrato.api.getString
import ru.alrato.api.utils.ExceptionCatcher

suspend fun ApiUtilsFactory.sendFavouriteAddressRequest(
    request: Request,
    tag: String) : BaseRespond<FavouriteAddressResult> {
    try {
        // execute() blocks the calling thread. The body is read once and logged before parsing, so
        // malformed replies still reach the log.
        val s = client.newCall(request).execute().body.string()
        LogUtils.saveLog(tag, s)
        // A body flagged by bodyContainsError gets the unknown-host status and is never parsed.
        if (bodyContainsError(s)) return BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")
        else {
            val type = FavouriteAddressRespondType().type
            // Contract info responses are parsed separately and must carry the expected result type
            return if (tag == "getContractInfo") {
                val respond = parseOrderContractResponse(s)
                // Only the result's runtime class can be tested, because the generic cast is
                // unchecked. A mismatch becomes a parsing-error respond.
                @Suppress("UNCHECKED_CAST")
                if (respond.result is FavouriteAddressResult) respond as BaseRespond<FavouriteAddressResult>
                else BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING, "Несоответствие типов данных")
            } else gson.fromJson(s, type)
        }
    }
    catch (e: UnknownHostException) {
        ExceptionCatcher.print(e)
        LogUtils.saveLog(tag, e.getString())
        return BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")
    }
    catch (e: SocketTimeoutException) {
        LogUtils.saveLog(tag, e.getString())
        ExceptionCatcher.print(e)
        return BaseRespond.error(BaseRespond.STATUS_ERROR_TIMEOUT, "Время ожидания истекло")
    }
    catch (e: JsonSyntaxException) {
        LogUtils.saveLog(tag, e.getString())
        ExceptionCatcher.print(e)

        // Malformed JSON from gson.fromJson lands here.
        return BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING)
    }
    catch (e: Exception) {
        LogUtils.saveLog(tag, e.getString())
        ExceptionCatcher.print(e)
        // This handler is last, so the specific handlers above take precedence.
        return BaseRespond.error()
    }
}
