/*
 * Requests the invite share text and returns it as BaseRespond<PromoShareText>. The call is
 * synchronous, the body is logged under requestTag and screened by bodyContainsError, and then it
 * is parsed. Unlike the list-based requests, the "getContractInfo" branch expects result to be a
 * single PromoShareText object.
 */
package ru.alrato.api.utils.modules

import com.google.gson.JsonSyntaxException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Request
import ru.alrato.api.getString
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.promo.PromoShareText
import ru.alrato.api.utils.ExceptionCatcher

internal suspend fun ApiUtilsFactory.inviteTextRequest(request: Request, requestTag: String): BaseRespond<PromoShareText> {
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

    // The token is built on every call, but only the Gson branch uses it.
    val type = InviteTextRequestTypeToken().type

    return if (requestTag == "getContractInfo") {
        val respond = parseOrderContractResponse(body)
        // A null result also fails this is-check, so a missing payload yields the parsing error
        // instead of reaching the cast.
        if (respond.result !is PromoShareText) {
            return BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING, "Несоответствие типов данных")
        }
        return respond as BaseRespond<PromoShareText>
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
    // Malformed JSON reported by Gson ends here as the parsing status, with no custom message.
    LogUtils.saveLog(requestTag, jse.getString())
    ExceptionCatcher.print(jse)
    BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING)
} catch (ex: Exception) {
    LogUtils.saveLog(requestTag, ex.getString())
    ExceptionCatcher.print(ex)
    BaseRespond.error()
}
}
