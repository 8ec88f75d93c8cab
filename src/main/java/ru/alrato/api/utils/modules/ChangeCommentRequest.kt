/*
 * Sends a prepared OkHttp request, logs the raw reply under the tag, and turns it into a
 * BaseRespond<String>. Every failure is mapped to an error value instead of being thrown.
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

suspend fun ApiUtilsFactory.changeCommentRequest(request: Request, tag: String): BaseRespond<String> {
    try {

        // execute() runs the call synchronously on the current thread. The body is read once as a
        // string so it can be both logged and parsed.
        val response = client.newCall(request).execute()
        val body = response.body.string()

        LogUtils.saveLog(tag, body)

        //Проверка тела ответа на наличие ошибки
        if (bodyContainsError(body))
            // A body flagged here gets the same status and text as the UnknownHostException branch
            // below, so callers see both cases the same way.
            return BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")

        val typeToken = object : TypeToken<BaseRespond<String>>() {}

        // Only the exact tag "getContractInfo" takes this path. Its parsed result is kept only
        // when it is a String; otherwise a parsing error is returned.
        if (tag == "getContractInfo") {
            val contractResponse = parseOrderContractResponse(body)
            if (contractResponse.result is String)
                return contractResponse as BaseRespond<String>
            else return BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING, "Несоответствие типов данных")
        }

        val responseBody = gson.fromJson<BaseRespond<String>>(body, typeToken.type)

        return responseBody

    } catch (e: UnknownHostException) {
        ExceptionCatcher.print(e)
        LogUtils.saveLog(tag, e.getString())
        return BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")
    } catch (e: SocketTimeoutException) {
        LogUtils.saveLog(tag, e.getString())
        ExceptionCatcher.print(e)
        return BaseRespond.error(BaseRespond.STATUS_ERROR_TIMEOUT, "Время ожидания истекло")
    } catch (e: JsonSyntaxException) {
        LogUtils.saveLog(tag, e.getString())
        ExceptionCatcher.print(e)
        // This clause must stay before the generic Exception clause, or malformed JSON would get
        // the default error instead of STATUS_ERROR_PARSING.
        return BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING)
    } catch (e: Exception) {
        LogUtils.saveLog(tag, e.getString())
        ExceptionCatcher.print(e)
        return BaseRespond.error()
    }
}
