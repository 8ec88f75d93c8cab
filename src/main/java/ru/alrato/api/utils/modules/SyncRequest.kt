/*
 * Sends the prepared sync request synchronously and returns its body as a BaseRespond<SyncData>.
 * The factory supplies the OkHttp client, the body error check, the contract parser and Gson. The
 * tag is written with every log entry and also chooses which parser runs. Network failures,
 * malformed JSON and any other Exception are turned into error responses with their own status
 * codes.
 */
package ru.alrato.api.utils.modules

import com.google.gson.JsonSyntaxException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Request
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.SyncData
import ru.alrato.api.getString
import ru.alrato.api.utils.ExceptionCatcher

/**
 * Сервис: ru.alrato.api.utils.modules.ApiUtilsFactory.sync
 */
class SyncRequest(
    private val factory: ApiUtilsFactory,
    private val request: Request,
    private val tag: String,
) {
    /**
     * Each invoke performs a fresh blocking call. The body string is logged first, so it is
     * recorded even when parsing later fails.
     */
    operator fun invoke(): BaseRespond<SyncData> {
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
            val typeToken = SyncTypeToken().type
            /** Ответ getContractInfo разбирается отдельно */
            if (tag == "getContractInfo") {
                // With this tag the contract parser's response passes only if its result is a
                // SyncData instance. A null or any other result yields the type-mismatch parsing
                // error.
                val result: BaseRespond<*> = factory.parseOrderContractResponse(stringBody)
                return when(result.result) {
                    is SyncData -> result as BaseRespond<SyncData>
                    else -> { BaseRespond.error(BaseRespond.STATUS_ERROR_PARSING, "Несоответствие типов данных") }
                }
            }
            // Gson builds BaseRespond<SyncData> from the body using the generic type held by the
            // token class. Bad JSON throws JsonSyntaxException and falls to its handler.
            return factory.gson.fromJson(stringBody, typeToken)
        } catch(ex: UnknownHostException) {
            // The specific network handlers precede the generic Exception catch. Moving that catch
            // higher would hide the host and timeout statuses.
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
            // Reached by any Exception not caught above, and answers with the no-argument error
            // response.
            return BaseRespond.error()
        }
    }
}
