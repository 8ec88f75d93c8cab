/*
 * Sends one prepared HTTP request and turns the reply into a BaseRespond holding a PreOrderResult.
 * The raw body is logged under the tag and screened by the factory's error check. It is then
 * decoded by the factory's contract parser when the tag is "getContractInfo", and otherwise by
 * Gson with PlannedOrdersTypeToken. Network, timeout, JSON and other exceptions are logged,
 * printed and returned as BaseRespond error values rather than thrown.
 */
package ru.alrato.api.utils.modules

import com.google.gson.JsonSyntaxException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Request
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.order.preorder.PreOrderResult
import ru.alrato.api.getString
import ru.alrato.api.utils.ExceptionCatcher

class PlannedOrdersRequest(
    private val factory: ApiUtilsFactory,
    private val request: Request,
    private val tag: String
) {
    /**
     * Blocks the calling thread in execute() until a reply or exception arrives. The return type
     * is Any, so callers must cast the result: either the decoded reply or an error value built
     * for PreOrderResult.
     */
    fun invokeSuspend(): Any {
        try {
            val body = factory.client.newCall(request).execute().body.string()
            LogUtils.saveLog(tag, body)
            // A body the factory flags as an error gets the same unknown-host status and message
            // as a failed host lookup in the catch below.
            if (factory.bodyContainsError(body)) {
                return BaseRespond.error<PreOrderResult>(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")
            }
            val typeToken = PlannedOrdersTypeToken().type
            // Contract responses have their own parser; the result must still match the expected type
            return if (tag == "getContractInfo") {
                factory.parseOrderContractResponse(body).let {
                    when (it.result) {
                        is PreOrderResult -> it
                        else -> BaseRespond.error<PreOrderResult>(
                            BaseRespond.STATUS_ERROR_PARSING,
                            "Несоответствие типов данных"
                        )
                    }
                }
            } else factory.gson.fromJson(body, typeToken)
        } catch (uhe: UnknownHostException) {
            // The two network exceptions and the JSON exception are caught before the generic
            // Exception clause, which must stay last so these cases keep their specific statuses.
            ExceptionCatcher.print(uhe)
            LogUtils.saveLog(tag, uhe.getString())
            return BaseRespond.error<PreOrderResult>(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")
        } catch (ste: SocketTimeoutException) {
            LogUtils.saveLog(tag, ste.getString())
            ExceptionCatcher.print(ste)
            return BaseRespond.error<PreOrderResult>(BaseRespond.STATUS_ERROR_TIMEOUT, "Время ожидания истекло")
        } catch (jse: JsonSyntaxException) {
            LogUtils.saveLog(tag, jse.getString())
            ExceptionCatcher.print(jse)
            return BaseRespond.error<PreOrderResult>(BaseRespond.STATUS_ERROR_PARSING)
        } catch (ex: Exception) {
            LogUtils.saveLog(tag, ex.getString())
            ExceptionCatcher.print(ex)
            // Any other exception gets BaseRespond's default error, built with no status or
            // message arguments.
            return BaseRespond.error<PreOrderResult>()
        }
    }
}
