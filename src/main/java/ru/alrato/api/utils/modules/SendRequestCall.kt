/*
 * Sends one prepared OkHttp request synchronously and parses the body into a BaseRespond of
 * whatever type the caller names. The factory supplies the client, the error check, the contract
 * parser and Gson. The tag labels the log entries and chooses the contract-parsing path. Because
 * invoke is inline with a reified type, each call site gets its own Gson type token and its own
 * runtime type check. Failures are returned as error responses, not thrown.
 */
package ru.alrato.api.utils.modules

import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Request
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.OrderContractInfo
import ru.alrato.api.getString
import ru.alrato.api.utils.ExceptionCatcher

/**
 * Сервис: ru.alrato.api.utils.modules.ApiUtilsFactory.sendRequest
 */
class SendRequestCall(
    @PublishedApi internal val factory: ApiUtilsFactory,
    @PublishedApi internal val request: Request,
    @PublishedApi internal val tag: String,
) {
    inline operator fun <reified T> invoke(): BaseRespond<T> {
        try {
            /** Проводим запрос на сервер */
            val response = factory.client.newCall(request).execute()
            /** Читаем тело ответа */
            val stringBody = response.body.string()
            /** Записываем ответ в лог */
            LogUtils.saveLog(tag, stringBody)
            /** Проверяем, не вернул ли сервер ошибку */
            if (factory.bodyContainsError(stringBody)) return BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")
            /** Парсим */
            val typeToken = object : TypeToken<BaseRespond<T>>() {}.type
            /** Ответ getContractInfo разбирается отдельно */
            if (tag == "getContractInfo") {
                // The contract parser is typed to BaseRespond<OrderContractInfo>, so the is T
                // check lets it through only when T is OrderContractInfo or a supertype. For
                // example, with T = String the caller gets a parsing error with the type-mismatch
                // text.
                val result: BaseRespond<OrderContractInfo> = factory.parseOrderContractResponse(stringBody)
                return when(result.result) {
                    is T -> result as BaseRespond<T>
                    else -> { BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING, "Несоответствие типов данных") }
                }
            }
            // The anonymous TypeToken subclass keeps the reified T. Gson therefore builds
            // BaseRespond<T> with the concrete element type rather than an erased one.
            return factory.gson.fromJson(stringBody, typeToken)
        } catch(ex: UnknownHostException) {
            // UnknownHostException and SocketTimeoutException are caught before the final
            // Exception handler, which would otherwise absorb them. Each handler logs the
            // exception text under the same tag as the body.
            ExceptionCatcher.print(ex)
            LogUtils.saveLog(tag, ex.getString())
            /**
             * Сервис недоступен
             *
             * код ошибки 2000
             */
            return BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")
        } catch(ex: SocketTimeoutException) {
            LogUtils.saveLog(tag, ex.getString())
            /**
             * Время ожидания истекло
             *
             * код ошибки 3000
             */
            ExceptionCatcher.print(ex)
            return BaseRespond.error(BaseRespond.STATUS_ERROR_TIMEOUT, "Время ожидания истекло")
        } catch(ex: JsonSyntaxException) {
            LogUtils.saveLog(tag, ex.getString())
            /**
             * Пришли неправильные данные
             *
             * код ошибки 1000
             */
            ExceptionCatcher.print(ex)
            // error(BaseRespond.STATUS_ERROR_PARSING) carries BaseRespond's default message, unlike the BaseRespond.STATUS_ERROR_PARSING type mismatch
            // above.
            return BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING)
        } catch(ex: Exception) {
            LogUtils.saveLog(tag, ex.getString())
            /**
             * Все остальные исключения
             */
            ExceptionCatcher.print(ex)
            // Anything else thrown inside try ends here with the no-argument error. That includes
            // failures from the call, the body read or the factory helpers.
            return BaseRespond.error()
        }
    }
}
