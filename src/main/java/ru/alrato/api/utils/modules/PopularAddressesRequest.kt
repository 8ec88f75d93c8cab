/*
 * Fetches popular addresses with one prepared request and wraps the result in a BaseRespond of
 * AddressData items. The flow is fixed: read and log the body, reject it if the factory's error
 * check matches, then decode it. Decoding uses the contract parser for "getContractInfo" and Gson
 * with PopularAddressesTypeToken for every other tag. Failures are never rethrown: each is logged
 * under the tag, printed through ExceptionCatcher, and returned as an error value typed for
 * List<AddressData>.
 */
package ru.alrato.api.utils.modules

import com.google.gson.JsonSyntaxException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Request
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.address.AddressData
import ru.alrato.api.getString
import ru.alrato.api.utils.ExceptionCatcher

class PopularAddressesRequest(
    private val factory: ApiUtilsFactory,
    private val request: Request,
    private val tag: String
) {
    fun invokeSuspend(): Any {
        try {
            // execute() runs on the calling thread, so this line blocks until the server answers
            // or an exception is raised.
            val body = factory.client.newCall(request).execute().body.string()
            LogUtils.saveLog(tag, body)
            if (factory.bodyContainsError(body)) {
                return BaseRespond.error<List<AddressData>>(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")
            }
            // The TypeToken subclass carries the generic list type, so Gson can build AddressData
            // elements instead of untyped maps.
            val typeToken = PopularAddressesTypeToken().type
            // Contract responses have their own parser; the result must still match the expected type
            return if (tag == "getContractInfo") {
                factory.parseOrderContractResponse(body).let {
                    // Only the runtime List type is tested, since the element type is erased, so
                    // any list is accepted as the result.
                    when (it.result) {
                        is List<*> -> it
                        else -> BaseRespond.error<List<AddressData>>(
                            BaseRespond.STATUS_ERROR_PARSING,
                            "Несоответствие типов данных"
                        )
                    }
                }
            } else factory.gson.fromJson(body, typeToken)
        } catch (uhe: UnknownHostException) {
            ExceptionCatcher.print(uhe)
            LogUtils.saveLog(tag, uhe.getString())
            return BaseRespond.error<List<AddressData>>(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")
        } catch (ste: SocketTimeoutException) {
            LogUtils.saveLog(tag, ste.getString())
            ExceptionCatcher.print(ste)
            // The timeout gets its own status so callers can tell it apart from unknown-host and
            // parsing errors.
            return BaseRespond.error<List<AddressData>>(BaseRespond.STATUS_ERROR_TIMEOUT, "Время ожидания истекло")
        } catch (jse: JsonSyntaxException) {
            LogUtils.saveLog(tag, jse.getString())
            ExceptionCatcher.print(jse)
            return BaseRespond.error<List<AddressData>>(BaseRespond.STATUS_ERROR_PARSING)
        } catch (ex: Exception) {
            LogUtils.saveLog(tag, ex.getString())
            ExceptionCatcher.print(ex)
            // The final catch takes every remaining Exception, so it must stay after the more
            // specific clauses.
            return BaseRespond.error<List<AddressData>>()
        }
    }
}
