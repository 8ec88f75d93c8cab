/*
 * Performs one prepared HTTP call and converts the reply into a BaseRespond holding an
 * OrderHistoryResult. The body is logged under the tag first, so even failed parses leave a
 * record. It is then rejected if the factory detects an error marker in it. Otherwise it is parsed
 * by Gson with the history type token, or, for the contract-info tag, by the factory's contract
 * parser with a check on the result's type. Network, timeout, JSON and other exceptions each map
 * to their own error respond instead of propagating.
 */
package ru.alrato.api.utils.modules

import com.google.gson.JsonSyntaxException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineScope
import okhttp3.Request
import ru.alrato.api.getString
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.history.OrderHistoryResult
import ru.alrato.api.utils.ExceptionCatcher

internal class GetOrdersHistoryRequest(
    private val factory: ApiUtilsFactory,
    private val request: Request,
    private val tag: String
) : suspend (CoroutineScope) -> BaseRespond<OrderHistoryResult> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope): BaseRespond<OrderHistoryResult> = try {
        // The call blocks the current thread until OkHttp returns; the scope argument plays no
        // part.
        val response = factory.client.newCall(request).execute()
        val dataBody = response.body.string()
        LogUtils.saveLog(tag, dataBody)
        if (factory.bodyContainsError(dataBody))
            BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")
        else {
            // Without the token's captured generic argument Gson could not know to build an
            // OrderHistoryResult inside the respond.
            val type = GetOrdersHistoryTypeToken().type
            if (tag != "getContractInfo")
                factory.gson.fromJson(dataBody, type)
            else {
                // contract info responses are parsed separately and checked against the expected type
                val result = factory.parseOrderContractResponse(dataBody)
                // The following cast is unchecked for the generic parameter, so this check guards
                // against a respond carrying some other payload type.
                if (result.result is OrderHistoryResult)
                    result as BaseRespond<OrderHistoryResult>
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
        // Exceptions not caught above, such as one raised by the contract parser, end here with
        // the default error; order matters, so keep this handler last.
        LogUtils.saveLog(tag, e.getString())
        ExceptionCatcher.print(e)
        BaseRespond.error()
    }
}
