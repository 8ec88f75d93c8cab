/*
 * Sends one prebuilt OkHttp request synchronously and turns every outcome into a
 * BaseRespond<String>. The raw body is logged under the tag. It is then rejected when the factory
 * flags it, parsed by the factory's contract parser when the tag is getContractInfo, or else
 * deserialized with the factory's Gson. Network and JSON exceptions, and any other Exception, are
 * caught, logged and mapped to an error BaseRespond instead of propagating.
 */
package ru.alrato.api.utils.modules

import com.google.gson.JsonSyntaxException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Request
import ru.alrato.api.getString
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.utils.ExceptionCatcher

class CancelOrderRequestSender(
    private val factory: ApiUtilsFactory,
    private val request: Request,
    private val tag: String
) {
    fun send(): BaseRespond<String> {
        try {
            // execute() blocks the calling thread until a response or a failure arrives; a non-2xx
            // HTTP status does not throw, so the body is read and parsed whatever the status.
            val response = factory.client.newCall(request).execute().body.string()
            // Logging happens before any check, so rejected and unparseable bodies still reach the
            // log.
            LogUtils.saveLog(tag, response)
            // A flagged body is reported with the same status and message as the
            // UnknownHostException catch below.
            if (factory.bodyContainsError(response)) {
                return BaseRespond.error(
                    BaseRespond.STATUS_ERROR_UNKNOWN_HOST,
                    "\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d"
                )
            } else {
                val type = CancelOrderRespondType().type

                if (tag == "getContractInfo") {
                    val result = factory.parseOrderContractResponse(response)
                    // Only a String payload is accepted; a null or other payload becomes a parsing
                    // error, so the unchecked cast below only runs when the result field really
                    // holds a String.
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
                    // Malformed JSON throws JsonSyntaxException here, which is caught below as a
                    // parsing error.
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
