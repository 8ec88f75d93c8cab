/*
 * Posts a favourite address through the shared OkHttp client and wraps every outcome in a
 * BaseRespond<FavouriteAddressResult> rather than letting exceptions escape. Each body is logged
 * under the tag before anything else. The body is then rejected, or decoded by
 * parseOrderContractResponse for the "getContractInfo" tag, or decoded by Gson with
 * AddFavouriteAddressRespondType for any other tag. Network and parsing failures become distinct
 * status codes, so callers branch on the code instead of catching.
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

@Suppress("UNCHECKED_CAST")
internal suspend fun ApiUtilsFactory.sendAddFavouriteAddress(
    request: Request,
    tag: String
): BaseRespond<FavouriteAddressResult> {
    try {
        val response =
            client.newCall(request = request).execute()
        val body = response.body.string()
        LogUtils.saveLog(methodTag = tag, data = body)
        return if (!bodyContainsError(body)) {
            // The token is only used by the Gson branch, but it is built before the tag is
            // checked.
            val type = AddFavouriteAddressRespondType().type
            when (tag) {
                "getContractInfo" -> {
                    val respond = parseOrderContractResponse(body)
                    // The shared contract parser may produce another result type, so the value is
                    // checked at runtime before the erased-generic cast.
                    if (respond.result is FavouriteAddressResult) {
                        respond as BaseRespond<FavouriteAddressResult>
                    } else {
                        BaseRespond.error(
                            code = BaseRespond.STATUS_ERROR_PARSING,
                            result = "Несоответствие типов данных"
                        )
                    }
                }
                else -> gson.fromJson(body, type)
            }
        } else {
            // Bodies that bodyContainsError flags end here with the unknown-host status, whatever
            // the HTTP outcome.
            BaseRespond.error(code = BaseRespond.STATUS_ERROR_UNKNOWN_HOST, result = "Сервер недоступен")
        }
    } catch (e: UnknownHostException) {
        ExceptionCatcher.print(e)
        LogUtils.saveLog(methodTag = tag, data = e.getString())
        return BaseRespond.error(
            code = BaseRespond.STATUS_ERROR_UNKNOWN_HOST,
            result = "Сервер недоступен"
        )
    } catch (e: SocketTimeoutException) {
        LogUtils.saveLog(methodTag = tag, data = e.getString())
        ExceptionCatcher.print(e)
        return BaseRespond.error(code = BaseRespond.STATUS_ERROR_TIMEOUT, result = "Время ожидания истекло")
    } catch (e: JsonSyntaxException) {
        LogUtils.saveLog(methodTag = tag, data = e.getString())
        ExceptionCatcher.print(e)
        return BaseRespond.error(code = BaseRespond.STATUS_ERROR_PARSING)
    } catch (e: Exception) {
        LogUtils.saveLog(methodTag = tag, data = e.getString())
        ExceptionCatcher.print(e)
        return BaseRespond.error()
    }
}
