/*
 * Sends one prepared OkHttp request synchronously and turns its reply into a BaseRespond of
 * ClientOptions. The raw body is logged under the tag and screened by the factory's error check.
 * It is then parsed by the factory's contract parser when the tag is getContractInfo, or by Gson
 * with a ClientOptionsTypeToken for any other tag. Unknown-host, timeout, JSON-syntax and other
 * exceptions are each logged and turned into a BaseRespond error with its own status.
 */
package ru.alrato.api.utils.modules

import com.google.gson.JsonSyntaxException

import java.net.SocketTimeoutException
import java.net.UnknownHostException

import okhttp3.Request

import ru.alrato.api.getString
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.options.ClientOptions
import ru.alrato.api.utils.ExceptionCatcher

class ClientOptionsRequest constructor(
    private val factory: ApiUtilsFactory,
    private val request: Request,
    private val tag: String) {

    fun send(): BaseRespond<ClientOptions> {
        try {
            // execute() blocks the calling thread, and the HTTP status code is never checked, so
            // bodies from error responses go through the same logging and parsing path.
            val response = factory.client.newCall(request).execute()
            val body = response.body.string()

            LogUtils.saveLog(tag, body)

            // A body the factory flags as an error returns the unknown-host status before any
            // parsing is attempted.
            if (factory.bodyContainsError(body))
                return BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")

            val token = ClientOptionsTypeToken()
            val type = token.type

            when (tag) {
                //check order contract
                "getContractInfo" -> {
                    val tmp = factory.parseOrderContractResponse(body)
                    // A null or differently typed result fails this check and yields the
                    // type-mismatch parsing error. The cast below is unchecked because of erasure,
                    // so only the runtime class of result is verified.
                    if (tmp.result is ClientOptions) {
                        return tmp as BaseRespond<ClientOptions>
                    } else {
                        return BaseRespond.error(
                            BaseRespond.STATUS_ERROR_PARSING,
                            "Несоответствие типов данных"
                        )
                    }
                }
                //other tags
                else -> return factory.gson.fromJson<BaseRespond<ClientOptions>>(body, type)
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

            return BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING)
        } catch (e: Exception) {
            LogUtils.saveLog(tag, e.getString())

            ExceptionCatcher.print(e)

            return BaseRespond.error()
        }
    }
}
