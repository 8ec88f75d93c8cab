/*
 * Executes a request on the factory's OkHttp client and wraps every outcome in a BaseRespond of
 * ChildSeatResult. The body is logged under the tag before any check, so rejected bodies are
 * recorded too. It is then screened and parsed either by the contract parser or by Gson with
 * ChildSeatDataTypeToken.
 */
package ru.alrato.api.utils.modules

import com.google.gson.JsonSyntaxException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Request
import ru.alrato.api.getString
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.ChildSeatResult
import ru.alrato.api.utils.ExceptionCatcher

internal fun ApiUtilsFactory.childSeatDataRequest(request: Request, tag: String): BaseRespond<ChildSeatResult> {
    return try {
        val responseBody = client.newCall(request).execute().body.string()
        LogUtils.saveLog(tag, responseBody)
        // The bodyContainsError check runs before any parsing and reports the same
        // host-unreachable status and message as the UnknownHostException branch.
        if (bodyContainsError(responseBody)) BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")
        else {
            val type = ChildSeatDataTypeToken().type
            if (tag == "getContractInfo") {
                val response = parseOrderContractResponse(responseBody)
                // The unchecked cast below comes after this runtime check on result, and a
                // mismatch yields STATUS_ERROR_PARSING.
                if (response.result is ChildSeatResult) {
                    response as BaseRespond<ChildSeatResult>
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
        // Malformed JSON from gson.fromJson ends here with STATUS_ERROR_PARSING and no message
        // argument.
        BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING)
    } catch (exception: Exception) {
        LogUtils.saveLog(tag, exception.getString())
        ExceptionCatcher.print(exception)
        BaseRespond.error()
    }
}
