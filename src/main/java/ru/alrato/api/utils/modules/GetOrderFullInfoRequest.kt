/*
 * Runs one prepared HTTP call and turns the reply into a BaseRespond holding OrderFullInfo. The
 * raw body is logged under the tag and screened by the factory's error check. It is then parsed in
 * one of two ways: by Gson with the matching type token, or, for the contract-info tag, by the
 * factory's contract parser followed by a type check. Each exception is mapped to an error respond
 * rather than thrown.
 */
package ru.alrato.api.utils.modules

import com.google.gson.JsonSyntaxException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineScope
import okhttp3.Request
import ru.alrato.api.getString
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.order.OrderFullInfo
import ru.alrato.api.utils.ExceptionCatcher

internal class GetOrderFullInfoRequest(
    private val factory: ApiUtilsFactory,
    private val request: Request,
    private val tag: String
): suspend (CoroutineScope) -> BaseRespond<OrderFullInfo> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope): BaseRespond<OrderFullInfo> = try {
        // OkHttp's execute() blocks the calling thread until the reply arrives, and the scope
        // argument is never read.
        val response = factory.client.newCall(request).execute()
        val dataBody = response.body.string()
        LogUtils.saveLog(tag, dataBody)
        if (factory.bodyContainsError(dataBody))
            BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")
        else {
            // The token keeps the generic argument, so Gson builds OrderFullInfo inside the
            // respond rather than a raw map.
            val type = GetOrderFullInfoTypeToken().type
            if (tag != "getContractInfo")
                factory.gson.fromJson(dataBody, type)
            else {
                // contract info responses are parsed separately and checked against the expected type
                val result = factory.parseOrderContractResponse(dataBody)
                // The cast below is unchecked on the generic parameter, so this check is what
                // ensures only an OrderFullInfo payload gets through.
                if (result.result is OrderFullInfo)
                    result as BaseRespond<OrderFullInfo>
                else
                    BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING, "Несоответствие типов данных")
            }
        }
    } catch (e: UnknownHostException) {
        ExceptionCatcher.print(e)
        LogUtils.saveLog(tag, e.getString())
        BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")
    } catch (e: SocketTimeoutException) {
        LogUtils.saveLog(tag, e.getString())
        ExceptionCatcher.print(e)
        BaseRespond.error(BaseRespond.STATUS_ERROR_TIMEOUT, "Время ожидания истекло")
    } catch (e: JsonSyntaxException) {
        LogUtils.saveLog(tag, e.getString())
        ExceptionCatcher.print(e)
        BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING)
    } catch (e: Exception) {
        // Any other exception, including one thrown by the contract parser, falls through to the
        // default error here; this handler must stay below the specific ones.
        LogUtils.saveLog(tag, e.getString())
        ExceptionCatcher.print(e)
        BaseRespond.error()
    }
}
