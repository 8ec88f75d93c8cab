/*
 * Sends a prepared OkHttp request for promo code activation and always hands back a
 * BaseRespond<PromoCodeActivator> instead of propagating exceptions. The raw body is logged under
 * the caller's tag and screened with bodyContainsError. It is then decoded either by
 * parseOrderContractResponse when the tag is "getContractInfo", or by Gson using
 * ActivatePromoCodeRespondType. Host, timeout, JSON and other exceptions are each logged, printed
 * and mapped to their own error status.
 */
package ru.alrato.api.utils.modules

import com.google.gson.JsonSyntaxException

import java.net.SocketTimeoutException
import java.net.UnknownHostException

import okhttp3.Request

import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.PromoCodeActivator
import ru.alrato.api.getString
import ru.alrato.api.utils.ExceptionCatcher

@Suppress("UNCHECKED_CAST")
internal suspend fun ApiUtilsFactory.sendActivatePromoCode(
    request: Request,
    tag: String
): BaseRespond<PromoCodeActivator> {
    try {
        // execute() blocks until the server answers, so an unreachable host or a slow server
        // surfaces as the exceptions caught below.
        val response =
            client.newCall(request = request).execute()
        val body = response.body.string()
        LogUtils.saveLog(methodTag = tag, data = body)
        // A body flagged by bodyContainsError is not parsed; it returns the same status and
        // message as an unreachable host.
        return if (!bodyContainsError(body)) {
            val type = ActivatePromoCodeRespondType().type
            when (tag) {
                "getContractInfo" -> {
                    val respond = parseOrderContractResponse(body)
                    // Generic arguments are erased at runtime, so the result's class is checked
                    // before the unchecked cast, and a mismatch becomes a parsing error.
                    if (respond.result is PromoCodeActivator) {
                        respond as BaseRespond<PromoCodeActivator>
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
