/*
 * Sends the prepared support-message request synchronously and turns every outcome into a
 * BaseRespond<String>. The factory supplies the OkHttp client, the body error check, the contract
 * parser and Gson. The tag labels each log entry and also picks the parsing path. Each call of
 * invoke repeats the network call, and any Exception is returned as an error response instead of
 * being thrown.
 */
package ru.alrato.api.utils.modules

import com.google.gson.JsonSyntaxException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Request
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.getString
import ru.alrato.api.utils.ExceptionCatcher

/**
 * Сервис: ru.alrato.api.utils.modules.ApiUtilsFactory.sendMessageToSupport
 */
class SendMessageToSupportRequest(
    private val factory: ApiUtilsFactory,
    private val request: Request,
    private val tag: String,
) {
    /**
     * Blocks the calling thread for the whole round trip. The body is logged before any check, so
     * error bodies are logged as well.
     */
    operator fun invoke(): BaseRespond<String> {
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
            val typeToken = SendMessageToSupportTypeToken().type
            /** Ответ getContractInfo разбирается отдельно */
            if (tag == "getContractInfo") {
                // Only this tag uses the contract parser. Its response is passed on when the
                // result field is a String; a null or other result becomes a parsing error with
                // the type-mismatch text.
                val result: BaseRespond<*> = factory.parseOrderContractResponse(stringBody)
                return when(result.result) {
                    is String -> result as BaseRespond<String>
                    else -> { BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING, "Несоответствие типов данных") }
                }
            }
            // Every other tag goes to Gson with the BaseRespond<String> token. Malformed JSON
            // throws JsonSyntaxException, which the parsing branch below handles.
            return factory.gson.fromJson(stringBody, typeToken)
        } catch(ex: UnknownHostException) {
            // The two network handlers must stay above the generic Exception catch, or that catch
            // would take them first.
            ExceptionCatcher.print(ex)
            LogUtils.saveLog(tag, ex.getString())
            /** Сервис недоступен */
            return BaseRespond.error(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")
        } catch(ex: SocketTimeoutException) {
            LogUtils.saveLog(tag, ex.getString())
            ExceptionCatcher.print(ex)
            /** Время ожидания истекло */
            return BaseRespond.error(BaseRespond.STATUS_ERROR_TIMEOUT, "Время ожидания истекло")
        } catch(ex: JsonSyntaxException) {
            LogUtils.saveLog(tag, ex.getString())
            /** Пришли неправильные данные */
            ExceptionCatcher.print(ex)
            return BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING)
        } catch(ex: Exception) {
            LogUtils.saveLog(tag, ex.getString())
            /** Все остальные исключения */
            ExceptionCatcher.print(ex)
            return BaseRespond.error()
        }
    }
}
