/*
 * Executes a request through the factory's OkHttp client and returns a BaseRespond of UserInfo
 * both on success and for every caught failure. The body passes through logging, the
 * bodyContainsError screen and one of two decoders chosen by tag. Unknown hosts, timeouts, bad
 * JSON and other exceptions each log the exception text and map to their own error status.
 */
package ru.alrato.api.utils.modules

import com.google.gson.JsonSyntaxException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Request
import ru.alrato.api.getString
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.user.UserInfo
import ru.alrato.api.utils.ExceptionCatcher

internal fun ApiUtilsFactory.clientInfoRequest(request: Request, tag: String): BaseRespond<UserInfo> {
    return try {
        val responseBody = client.newCall(request).execute().body.string()
        LogUtils.saveLog(tag, responseBody)
        if (bodyContainsError(responseBody)) BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")
        else {
            // ClientInfoTypeToken keeps the UserInfo type argument, so Gson decodes against the
            // generic type rather than its erased class.
            val type = ClientInfoTypeToken().type
            if (tag == "getContractInfo") {
                val response = parseOrderContractResponse(responseBody)
                if (response.result is UserInfo) {
                    response as BaseRespond<UserInfo>
                } else BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING, "Несоответствие типов данных")
            } else gson.fromJson(responseBody, type)
        }
    } catch (exception: UnknownHostException) {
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
        // Any other exception, including I/O errors not matched above, returns BaseRespond.error()
        // with no status argument.
        BaseRespond.error()
    }
}
