/*
 * Runs one prebuilt request on the factory's OkHttp client and returns a BaseRespond<String> for a
 * change of additional fields. The body is logged and screened by the factory's error check. It is
 * then parsed either by the contract parser (tag getContractInfo) or by Gson with the
 * BaseRespond<String> token. Exceptions are logged under the tag, printed through ExceptionCatcher
 * and converted to error results according to their type.
 */
package ru.alrato.api.utils.modules

import com.google.gson.JsonSyntaxException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Request
import ru.alrato.api.getString
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.utils.ExceptionCatcher

class ChangeAdditionalFieldsRequestSender(
    private val factory: ApiUtilsFactory,
    private val request: Request,
    private val tag: String
) {
    /**
     * Blocks until the call finishes; Exception failures come back as an error BaseRespond rather
     * than being thrown.
     */
    fun send(): BaseRespond<String> {
        try {
            val response = factory.client.newCall(request).execute().body.string()
            LogUtils.saveLog(tag, response)
            // The error check runs on the raw text before any parsing, and a hit maps to the
            // unknown-host status.
            if (factory.bodyContainsError(response)) {
                return BaseRespond.error(
                    BaseRespond.STATUS_ERROR_UNKNOWN_HOST,
                    "\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d"
                )
            } else {
                // The token carries the full BaseRespond<String> type, so Gson fills the generic
                // result as a String despite erasure.
                val type = ChangeAdditionalFieldsResponseType().type

                // The tag serves both as the log key and as the switch for the contract-parser
                // path.
                if (tag == "getContractInfo") {
                    val result = factory.parseOrderContractResponse(response)
                    // The type check guards the cast: a null or non-String payload is returned as
                    // a parsing error instead.
                    if (result.result is String) {
                        @Suppress("UNCHECKED_CAST")
                        return result as BaseRespond<String>
                    } else {
                        return BaseRespond.error(
                            BaseRespond.STATUS_ERROR_PARSING,
                            "\u041d\u0435\u0441\u043e\u043e\u0442\u0432\u0435\u0442\u0441\u0442\u0432\u0438\u0435 \u0442\u0438\u043f\u043e\u0432 \u0434\u0430\u043d\u043d\u044b\u0445"
                        )
                    }
                } else {
                    return factory.gson.fromJson<BaseRespond<String>>(response, type)
                }
            }
        } catch (e: UnknownHostException) {
            ExceptionCatcher.print(e)
            LogUtils.saveLog(tag, e.getString())
            return BaseRespond.error(
                BaseRespond.STATUS_ERROR_UNKNOWN_HOST,
                "\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d"
            )
        } catch (e: SocketTimeoutException) {
            // A read or connect timeout maps to the timeout status with its own message.
            LogUtils.saveLog(tag, e.getString())
            ExceptionCatcher.print(e)
            return BaseRespond.error(
                BaseRespond.STATUS_ERROR_TIMEOUT,
                "\u0412\u0440\u0435\u043c\u044f \u043e\u0436\u0438\u0434\u0430\u043d\u0438\u044f \u0438\u0441\u0442\u0435\u043a\u043b\u043e"
            )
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
