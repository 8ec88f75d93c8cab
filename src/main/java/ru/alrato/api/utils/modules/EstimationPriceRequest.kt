/*
 * Sends one prepared OkHttp request synchronously and converts the reply into a BaseRespond of
 * EstimationPrices. The body is logged, checked with the factory's error test, and then parsed. A
 * getContractInfo tag routes it through the factory's contract parser. Every other tag routes it
 * through Gson with an EstimationPricesTypeToken. Each caught exception is logged under the same
 * tag and returned as an error status instead of being rethrown.
 */
package ru.alrato.api.utils.modules

import com.google.gson.JsonSyntaxException

import java.net.SocketTimeoutException
import java.net.UnknownHostException

import okhttp3.Request

import ru.alrato.api.getString
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.EstimationPrices
import ru.alrato.api.utils.ExceptionCatcher

class EstimationPriceRequest constructor(
    private val factory: ApiUtilsFactory,
    private val request: Request,
    private val tag: String) {

    fun send(): BaseRespond<EstimationPrices> {
        try {
            val response = factory.client.newCall(request).execute()
            // The whole body is read into one string, because it is needed for both the log and
            // the parser.
            val body = response.body.string()

            LogUtils.saveLog(tag, body)

            if (factory.bodyContainsError(body))
                // Parsing is skipped once the factory reports an error inside the body.
                return BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")

            val token = EstimationPricesTypeToken()
            val type = token.type

            when (tag) {
                //check order contract
                "getContractInfo" -> {
                    val tmp = factory.parseOrderContractResponse(body)
                    // With tag getContractInfo, the contract parser has to yield an
                    // EstimationPrices result. Otherwise, including when the result is null, the
                    // type-mismatch error is returned.
                    if (tmp.result is EstimationPrices) {
                        return tmp as BaseRespond<EstimationPrices>
                    } else {
                        return BaseRespond.error(
                            BaseRespond.STATUS_ERROR_PARSING,
                            "Несоответствие типов данных"
                        )
                    }
                }
                //other tags
                else -> return factory.gson.fromJson<BaseRespond<EstimationPrices>>(body, type)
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

            // Malformed JSON from either parser lands here with the parsing status.
            return BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING)
        } catch (e: Exception) {
            LogUtils.saveLog(tag, e.getString())

            ExceptionCatcher.print(e)

            return BaseRespond.error()
        }
    }
}
