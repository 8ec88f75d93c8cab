package ru.alrato.api.utils.modules

import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Request
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.getString
import ru.alrato.api.utils.ExceptionCatcher

/**
 * Runs the request synchronously and parses the reply into BaseRespond<String>. The raw body is
 * logged before any check, and the tag decides between the contract parser and Gson. Each caught
 * exception is logged under the tag and printed through ExceptionCatcher before an error response
 * is returned.
 */
suspend fun ApiUtilsFactory.changeUserEmailRequest(request: Request, tag: String): BaseRespond<String> {
    try {

        val response = client.newCall(request).execute()
        val body = response.body.string()

        // Logging happens before the error check, so bodies that are rejected below are still
        // saved.
        LogUtils.saveLog(tag, body)

        if (bodyContainsError(body))
            return BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")

        // The token is built even when the contract branch returns early; only the Gson path below
        // uses it.
        val typeToken = object : TypeToken<BaseRespond<String>>() {}

        if (tag == "getContractInfo"){
            val contractResponse = parseOrderContractResponse(body)
            if (contractResponse.result is String)
                // The cast is unchecked on the generic parameter; only the top-level result was
                // checked to be a String.
                return contractResponse as BaseRespond<String>
            else return BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING, "Несоответствие типов данных")
        }

        val responseBody = gson.fromJson<BaseRespond<String>>(body, typeToken.type)


        return responseBody

    } catch (e: UnknownHostException) {
        ExceptionCatcher.print(e)
        LogUtils.saveLog(tag, e.getString())
        // A failed host lookup returns the same status and text as an error body detected above.
        return BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")
    } catch (e: SocketTimeoutException) {
        LogUtils.saveLog(tag, e.getString())
        ExceptionCatcher.print(e)
        return BaseRespond.error(BaseRespond.STATUS_ERROR_TIMEOUT, "Время ожидания истекло")
    } catch (e: JsonSyntaxException) {
        LogUtils.saveLog(tag, e.getString())
        ExceptionCatcher.print(e)
        return BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING)
    } catch (e: Exception) {
        LogUtils.saveLog(tag, e.getString())
        ExceptionCatcher.print(e)
        // Any other exception, including other I/O errors from execute, falls here and yields
        // BaseRespond.error() with its defaults.
        return BaseRespond.error()
    }
}
