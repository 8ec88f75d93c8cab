/*
 * Sends the prepared geo-point address request synchronously and turns every result into a
 * BaseRespond<String>. The factory supplies the client, the body error check, the contract parser
 * and Gson. The tag names the log entries and selects the parsing path. A body flagged by the
 * factory's error check gets the same status and text as an unreachable host. All other failures
 * are caught and mapped to error statuses.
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
 * Сервис: ru.alrato.api.utils.modules.ApiUtilsFactory.sendUserAddressFromGeoPoint
 */
class SendUserAddressFromGeoPointRequest(
    private val factory: ApiUtilsFactory,
    private val request: Request,
    private val tag: String,
) {
    /**
     * Runs the whole exchange on the caller's thread. The body is read in full and logged before
     * it is checked or parsed.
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
            val typeToken = SendUserAddressFromGeoPointTypeToken().type
            /** Ответ getContractInfo разбирается отдельно */
            if (tag == "getContractInfo") {
                // For this tag the contract parser's response is returned only if its result field
                // holds a String. A null or differently typed result is reported as a
                // type-mismatch parsing error.
                val result: BaseRespond<*> = factory.parseOrderContractResponse(stringBody)
                return when(result.result) {
                    is String -> result as BaseRespond<String>
                    else -> { BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING, "Несоответствие типов данных") }
                }
            }
            // The usual path: Gson reads the body as BaseRespond<String>, using the generic type
            // held by the token class.
            return factory.gson.fromJson(stringBody, typeToken)
        } catch(ex: UnknownHostException) {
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
            // Malformed JSON gets the parsing status with no explicit message, while the
            // type-mismatch case above passes its own text.
            return BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING)
        } catch(ex: Exception) {
            LogUtils.saveLog(tag, ex.getString())
            /** Все остальные исключения */
            ExceptionCatcher.print(ex)
            // Any remaining Exception, such as another I/O failure, ends in the no-argument error
            // response.
            return BaseRespond.error()
        }
    }
}
