/*
 * Executes a request on the factory's OkHttp client and reports the outcome as a BaseRespond of
 * String, with no exception leaving the function. The logged body is screened by bodyContainsError
 * and then decoded, by parseOrderContractResponse when the tag is "getContractInfo" and otherwise
 * by Gson with DeleteAccountTypeToken.
 */
package ru.alrato.api.utils.modules

import com.google.gson.JsonSyntaxException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Request
import ru.alrato.api.getString
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.utils.ExceptionCatcher

internal fun ApiUtilsFactory.deleteAccountRequest(request: Request, tag: String): BaseRespond<String> {
    return try {
        // The whole body is read once as text, so the same string can be logged and then parsed.
        val responseBody = client.newCall(request).execute().body.string()
        LogUtils.saveLog(tag, responseBody)
        if (bodyContainsError(responseBody)) BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")
        else {
            val type = DeleteAccountTypeToken().type
            if (tag == "getContractInfo") {
                val response = parseOrderContractResponse(responseBody)
                // Here the contract parser's result must itself be a String, and any other type
                // becomes a parsing error.
                if (response.result is String) {
                    response as BaseRespond<String>
                } else BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING, "Несоответствие типов данных")
            } else gson.fromJson(responseBody, type)
        }
    } catch (exception: UnknownHostException) {
        ExceptionCatcher.print(exception)
        LogUtils.saveLog(tag, exception.getString())
        BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")
    } catch (exception: SocketTimeoutException) {
        // A SocketTimeoutException thrown while executing the call or reading the body maps to
        // STATUS_ERROR_TIMEOUT.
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
