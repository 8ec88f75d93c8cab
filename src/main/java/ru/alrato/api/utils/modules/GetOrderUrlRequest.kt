/*
 * Runs one prepared HTTP call and turns the reply into a BaseRespond holding an OrderShareLink.
 * The body is logged under the tag, then checked by the factory for an error marker. A body that
 * passes is parsed in one of two ways: by Gson with the share-link type token, or, when the tag is
 * the contract-info tag, by the factory's contract parser plus a runtime type check. Timeouts,
 * unknown hosts, JSON syntax errors and other exceptions each become a distinct error respond.
 */
package ru.alrato.api.utils.modules

import com.google.gson.JsonSyntaxException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineScope
import okhttp3.Request
import ru.alrato.api.getString
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.order.OrderShareLink
import ru.alrato.api.utils.ExceptionCatcher

internal class GetOrderUrlRequest(
    private val factory: ApiUtilsFactory,
    private val request: Request,
    private val tag: String
) : suspend (CoroutineScope) -> BaseRespond<OrderShareLink> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope): BaseRespond<OrderShareLink> = try {
        // execute() is OkHttp's blocking call and runs on whatever thread invokes this; the scope
        // parameter goes unused.
        val response = factory.client.newCall(request).execute()
        val dataBody = response.body.string()
        LogUtils.saveLog(tag, dataBody)
        if (factory.bodyContainsError(dataBody))
            BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")
        else {
            // A TypeToken subclass keeps the generic argument that erasure would drop, so the
            // payload is parsed as OrderShareLink.
            val type = GetOrderUrlTypeToken().type
            if (tag != "getContractInfo")
                factory.gson.fromJson(dataBody, type)
            else {
                // contract info responses are parsed separately and checked against the expected type
                val result = factory.parseOrderContractResponse(dataBody)
                // The generic cast below cannot be checked at runtime, so this instance check
                // alone decides whether the parsed result is accepted.
                if (result.result is OrderShareLink)
                    result as BaseRespond<OrderShareLink>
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
        // Anything not matched above, for example a failure inside the contract parser, yields the
        // default error respond; this handler must remain last.
        LogUtils.saveLog(tag, e.getString())
        ExceptionCatcher.print(e)
        BaseRespond.error()
    }
}
