/*
 * Sends an order-creation request on the IO dispatcher and yields a BaseRespond with a
 * CreateOrderResult. The raw body is logged under the tag and screened by bodyContainsError. It is
 * then parsed either by parseOrderContractResponse, with a runtime type check, for the
 * "getContractInfo" tag, or by Gson through CreateOrderSendRequestType for every other tag. All
 * exceptions are caught, logged under the tag and returned as error responses.
 */
package ru.alrato.api.utils.modules

import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.order.CreateOrderResult
import ru.alrato.api.getString
import ru.alrato.api.utils.ExceptionCatcher
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal suspend inline fun ApiUtilsFactory.createOrderSendRequest(
    request: Request,
    tag: String
): BaseRespond<CreateOrderResult> = withContext(Dispatchers.IO) {
    try {
        val body = client.newCall(request)
            .execute()
            .body
            .string()
        // Logging happens before the error check and parsing, so bodies that later fail still end
        // up in the log.
        LogUtils.saveLog(tag, body)
        if (bodyContainsError(body)) return@withContext BaseRespond.error(
            BaseRespond.STATUS_ERROR_UNKNOWN_HOST,
            "Сервер недоступен"
        )
        val type = CreateOrderSendRequestType().type
        when (tag) {
            "getContractInfo" -> {
                val respond = parseOrderContractResponse(body)
                when (respond.result) {
                    is CreateOrderResult -> return@withContext respond as BaseRespond<CreateOrderResult>
                    else -> return@withContext BaseRespond.error(
                        BaseRespond.STATUS_ERROR_PARSING,
                        "Несоответствие типов данных"
                    )
                }
            }
            else -> return@withContext gson.fromJson(body, type)
        }
    } catch (e: UnknownHostException) {
        // These specific handlers must stay ahead of the final Exception catch, or the broader
        // handler would take them and return the generic error instead.
        ExceptionCatcher.print(e)
        LogUtils.saveLog(tag, e.getString())
        return@withContext BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")
    } catch (e: SocketTimeoutException) {
        LogUtils.saveLog(tag, e.getString())
        ExceptionCatcher.print(e)
        return@withContext BaseRespond.error(BaseRespond.STATUS_ERROR_TIMEOUT, "Время ожидания истекло")
    } catch (e: JsonSyntaxException) {
        LogUtils.saveLog(tag, e.getString())
        ExceptionCatcher.print(e)
        return@withContext BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING)
    } catch (e: Exception) {
        // Any exception not matched above ends here: it is logged under the tag and yields
        // BaseRespond.error() with its default arguments.
        LogUtils.saveLog(tag, e.getString())
        ExceptionCatcher.print(e)
        return@withContext BaseRespond.error()
    }
}
