/*
 * Executes the request, saves the response text to the log under the tag, and converts it to
 * BaseRespond<String>. A body that fails the error check, a mismatched contract result, or any
 * exception ends in BaseRespond.error with a matching status.
 */
package ru.alrato.api.utils.modules

import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Request
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.getString
import ru.alrato.api.utils.ExceptionCatcher

suspend fun ApiUtilsFactory.changeTimeFutureRequest(request: Request, tag: String): BaseRespond<String> {
    try {

        val response = client.newCall(request).execute()
        val body = response.body.string()

        // The tag is used only for logging and for the branch check below; it is never added to
        // the request.
        LogUtils.saveLog(tag, body)

        if (bodyContainsError(body))
            return BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")

        val typeToken = object : TypeToken<BaseRespond<String>>() {}

        if (tag == "getContractInfo"){
            val contractResponse = parseOrderContractResponse(body)
            // Example: with tag "getContractInfo", a parsed result that is a String returns the
            // parsed object itself. A result such as the number 5 returns STATUS_ERROR_PARSING
            // with the type-mismatch text.
            if (contractResponse.result is String)
                return contractResponse as BaseRespond<String>
            else return BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING, "Несоответствие типов данных")
        }

        // Every tag other than "getContractInfo" is parsed here into BaseRespond<String> using the
        // token built above.
        val responseBody = gson.fromJson<BaseRespond<String>>(body, typeToken.type)


        return responseBody

    } catch (e: UnknownHostException) {
        ExceptionCatcher.print(e)
        LogUtils.saveLog(tag, e.getString())
        return BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")
    } catch (e: SocketTimeoutException) {
        LogUtils.saveLog(tag, e.getString())
        ExceptionCatcher.print(e)
        // A read or connect timeout maps to STATUS_ERROR_TIMEOUT. This is checked before the
        // catch-all clause.
        return BaseRespond.error(BaseRespond.STATUS_ERROR_TIMEOUT, "Время ожидания истекло")
    } catch (e: JsonSyntaxException) {
        LogUtils.saveLog(tag, e.getString())
        ExceptionCatcher.print(e)
        return BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING)
    } catch (e: Exception) {
        LogUtils.saveLog(tag, e.getString())
        ExceptionCatcher.print(e)
        return BaseRespond.error()
    }
}
