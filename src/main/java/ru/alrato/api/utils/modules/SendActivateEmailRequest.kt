/*
 * Sends an activation-email request and returns the server reply as BaseRespond<String>, decoded
 * with the SendActivateEmailType token. The body is saved to the log before the error check, so
 * rejected replies are recorded too. Exceptions are caught and turned into error responses with
 * status codes.
 */
package ru.alrato.api.utils.modules

import com.google.gson.JsonSyntaxException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Request
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.getString
import ru.alrato.api.utils.ExceptionCatcher

suspend fun ApiUtilsFactory.sendActivateEmailRequest(
    request: Request,
    tag: String
): BaseRespond<String> {
    try {
        // Blocks until the full response body is read. This call and the parsing below share one
        // try block, so every failure lands in the catches.
        val body = client.newCall(request).execute().body.string()

        LogUtils.saveLog(tag, body)

        if (bodyContainsError(body)) return BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")

        val type = SendActivateEmailType().type

        when (tag) {
            // Contract info responses are parsed separately and must match the expected result type
            "getContractInfo" -> {
                val response = parseOrderContractResponse(body)

                // A result that is not a String yields a parsing error with a type-mismatch
                // message instead of an unchecked cast.
                if (response.result is String)
                    return response as BaseRespond<String>
                else
                    return BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING, "Несоответствие типов данных")

            }
            else -> {
                return gson.fromJson(body, type)
            }
        }
    } catch (ex: UnknownHostException) {
        ExceptionCatcher.print(ex)
        LogUtils.saveLog(tag, ex.getString())

        return BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")
    } catch (ex: SocketTimeoutException) {
        LogUtils.saveLog(tag, ex.getString())
        ExceptionCatcher.print(ex)

        return BaseRespond.error(BaseRespond.STATUS_ERROR_TIMEOUT, "Время ожидания истекло")
    } catch (ex: JsonSyntaxException) {
        LogUtils.saveLog(tag, ex.getString())
        ExceptionCatcher.print(ex)

        // Unlike the network cases, this parsing error carries no custom message.
        return BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING)
    } catch (ex: Exception) {
        LogUtils.saveLog(tag, ex.getString())
        ExceptionCatcher.print(ex)

        return BaseRespond.error()
    }
}
