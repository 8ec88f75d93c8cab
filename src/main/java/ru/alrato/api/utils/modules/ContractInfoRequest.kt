/*
 * Sends one prepared OkHttp request synchronously and returns its reply as a BaseRespond of
 * OrderContractInfo. The body is logged under the tag first, so even unparseable replies are kept.
 * A body the factory flags as an error stops processing early. Otherwise the tag chooses the
 * parser: getContractInfo goes through the factory's contract parser, and any other tag through
 * Gson with a ContractInfoTypeToken. Thrown exceptions are logged, printed and mapped to
 * BaseRespond errors, so callers read failures from the status rather than catching them.
 */
package ru.alrato.api.utils.modules

import com.google.gson.JsonSyntaxException

import java.net.SocketTimeoutException
import java.net.UnknownHostException

import okhttp3.Request

import ru.alrato.api.getString
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.OrderContractInfo
import ru.alrato.api.utils.ExceptionCatcher

class ContractInfoRequest constructor(
    private val factory: ApiUtilsFactory,
    private val request: Request,
    private val tag: String) {

    fun send(): BaseRespond<OrderContractInfo> {
        try {
            // The call blocks until the response arrives or a timeout fires, and a non-success
            // HTTP status does not throw here.
            val response = factory.client.newCall(request).execute()
            val body = response.body.string()

            /*
            * json с данными попадают в лог
            * */
            LogUtils.saveLog(tag, body)

            /*
            * если json содержит ошибку то парсинг тоже не имеет смысла
            * */
            if (factory.bodyContainsError(body))
                // This reuses the unknown-host code and message, so a flagged body looks the same
                // to callers as a DNS failure.
                return BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")

            val token = ContractInfoTypeToken()
            val type = token.type

            when (tag) {
                //check order contract
                "getContractInfo" -> {
                    val tmp = factory.parseOrderContractResponse(body)
                    // No cast is needed here; a null result also fails this check and returns the
                    // parsing status.
                    if (tmp.result is OrderContractInfo) {
                        return tmp
                    } else {
                        return BaseRespond.error(
                            BaseRespond.STATUS_ERROR_PARSING,
                            "Несоответствие типов данных"
                        )
                    }
                }
                //other tags
                else -> return factory.gson.fromJson(body, type)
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

            // Unlike the two network cases, the parsing status is returned without a message.
            return BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING)
        } catch (e: Exception) {
            LogUtils.saveLog(tag, e.getString())

            ExceptionCatcher.print(e)

            // Only Exception subclasses reach this default error; Errors are not caught.
            return BaseRespond.error()
        }
    }
}
