/*
 * Runs a request synchronously on the factory's OkHttp client and turns the outcome into a
 * BaseRespond of DriverArrivalTime instead of throwing. The raw body is logged under the tag,
 * screened by bodyContainsError, then decoded, and each kind of failure maps to its own error
 * status.
 */
package ru.alrato.api.utils.modules

import com.google.gson.JsonSyntaxException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Request
import ru.alrato.api.getString
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.DriverArrivalTime
import ru.alrato.api.utils.ExceptionCatcher

internal fun ApiUtilsFactory.arrivalTimeRequest(request: Request, tag: String): BaseRespond<DriverArrivalTime> {
    return try {
        // execute() blocks the calling thread until the server answers, and string() reads the
        // whole body into memory.
        val responseBody = client.newCall(request).execute().body.string()
        LogUtils.saveLog(tag, responseBody)
        if (bodyContainsError(responseBody))
            BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")
        else {
            val type = ArrivalTimeTypeToken().type
            // Only the exact tag "getContractInfo" goes through parseOrderContractResponse, and
            // any result there other than a DriverArrivalTime becomes a parsing error.
            if (tag == "getContractInfo") {
                val response = parseOrderContractResponse(responseBody)
                if (response.result is DriverArrivalTime)
                    response as BaseRespond<DriverArrivalTime>
                else BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING, "Несоответствие типов данных")
            } else gson.fromJson(responseBody, type)
        }
    } catch (exception: UnknownHostException) {
        // The network and JSON exceptions are caught before the catch-all Exception branch, which
        // would otherwise handle them first.
        ExceptionCatcher.print(exception)
        LogUtils.saveLog(tag, exception.getString())
        BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")
    } catch (exception: SocketTimeoutException) {
        LogUtils.saveLog(tag, exception.getString())
        ExceptionCatcher.print(exception)
        BaseRespond.error(BaseRespond.STATUS_ERROR_TIMEOUT, "Время ожидания истекло")
    } catch (exception: JsonSyntaxException) {
        LogUtils.saveLog(tag, exception.getString())
        ExceptionCatcher.print(exception)
        BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING)
    } catch (exception: Exception) {
        LogUtils.saveLog(tag, exception.getString())
        ExceptionCatcher.print(exception)
        BaseRespond.error()
    }
}
