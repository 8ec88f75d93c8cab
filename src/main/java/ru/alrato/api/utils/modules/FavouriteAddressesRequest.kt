/*
 * Fetches favourite addresses by running the request synchronously through client, logging the
 * body under requestTag, checking it with bodyContainsError and decoding it into
 * BaseRespond<List<FavouriteAddress>>. The "getContractInfo" tag is decoded through
 * parseOrderContractResponse plus a type check, and every other tag through Gson with
 * FavouriteAddressesRequestTypeToken.
 */
package ru.alrato.api.utils.modules

import com.google.gson.JsonSyntaxException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Request
import ru.alrato.api.getString
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.address.FavouriteAddress
import ru.alrato.api.utils.ExceptionCatcher

internal suspend fun ApiUtilsFactory.favouriteAddressesRequest(request: Request, requestTag: String): BaseRespond<List<FavouriteAddress>> {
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

    val type = FavouriteAddressesRequestTypeToken().type

    return if (requestTag == "getContractInfo") {
        val respond = parseOrderContractResponse(body)
        // Because of erasure this only confirms that result is a List; the FavouriteAddress
        // element type is not checked before the cast.
        if (respond.result !is List<*>) {
            return BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING, "Несоответствие типов данных")
        }
        return respond as BaseRespond<List<FavouriteAddress>>
    } else {
        gson.fromJson(body, type)
    }
} catch (ex: UnknownHostException) {
    // Each catch maps one failure class to its own status; the specific catches must precede the
    // final Exception catch to be reached.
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
