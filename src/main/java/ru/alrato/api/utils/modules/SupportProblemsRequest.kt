/*
 * Fetches a list of SupportProblem items through one blocking OkHttp call and returns them as
 * BaseRespond<List<SupportProblem>>. The body is logged before any check, so failed parses still
 * leave the raw text in the log, and errors come back as BaseRespond values rather than
 * exceptions.
 */
package ru.alrato.api.utils.modules

import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Request
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.support.SupportProblem
import ru.alrato.api.getString
import ru.alrato.api.utils.ExceptionCatcher

internal suspend fun ApiUtilsFactory.sendSupportProblemsRequest(request: Request, tag: String): BaseRespond<List<SupportProblem>> {
    try {
        val rawResponse = client.newCall(request).execute().body.string()

        LogUtils.saveLog(tag, rawResponse)
        if (bodyContainsError(rawResponse)) return BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")

        // Gson needs this captured type to build SupportProblem objects for the list elements;
        // with a raw List it would produce generic maps instead.
        val type = object : TypeToken<BaseRespond<List<SupportProblem>>>() {}.type

        // Contract info responses go through a dedicated parser
        return if (tag != "getContractInfo") {
            gson.fromJson(rawResponse, type)
        } else {
            val orderContractRespond = parseOrderContractResponse(rawResponse)
            @Suppress("UNCHECKED_CAST")
            return if (orderContractRespond.result is List<*>) {
                orderContractRespond as BaseRespond<List<SupportProblem>>
            } else BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING, "Несоответствие типов данных")
        }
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
        // Malformed JSON from gson.fromJson lands here with the parsing status and no custom
        // message.
        return BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING)
    } catch (e: Exception) {
        LogUtils.saveLog(tag, e.getString())
        ExceptionCatcher.print(e)
        return BaseRespond.error()
    }
}
