/*
 * Executes one prebuilt request and returns a BaseRespond<ChangeAllAddressResult> for the change
 * of all addresses. Control runs from the blocking OkHttp call through logging and the factory's
 * error check. It then goes into either the contract parser for the getContractInfo tag or Gson
 * with ChangeAllAddressesToResponseType. Each exception type has its own catch, which logs it and
 * returns a status-coded error.
 */
package ru.alrato.api.utils.modules

import com.google.gson.JsonSyntaxException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Request
import ru.alrato.api.getString
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.change.ChangeAllAddressResult
import ru.alrato.api.utils.ExceptionCatcher

class ChangeAllAddressesToRequestSender(
    private val factory: ApiUtilsFactory,
    private val request: Request,
    private val tag: String
) {
    fun send(): BaseRespond<ChangeAllAddressResult> {
        try {
            // Reads the whole body as text; OkHttp does not raise HTTP error statuses as
            // exceptions, so those bodies reach the checks below.
            val response = factory.client.newCall(request).execute().body.string()
            LogUtils.saveLog(tag, response)
            if (factory.bodyContainsError(response)) {
                return BaseRespond.error(
                    BaseRespond.STATUS_ERROR_UNKNOWN_HOST,
                    "\u0421\u0435\u0440\u0432\u0435\u0440 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d"
                )
            } else {
                // The token keeps ChangeAllAddressResult as the generic argument, so Gson builds
                // that class for result rather than a generic map.
                val type = ChangeAllAddressesToResponseType().type

                if (tag == "getContractInfo") {
                    val result = factory.parseOrderContractResponse(response)
                    // A payload that is null or not a ChangeAllAddressResult returns a parsing
                    // error, so the cast only runs when the result field matches.
                    if (result.result is ChangeAllAddressResult) {
                        @Suppress("UNCHECKED_CAST")
                        return result as BaseRespond<ChangeAllAddressResult>
                    } else {
                        return BaseRespond.error(
                            BaseRespond.STATUS_ERROR_PARSING,
                            "\u041d\u0435\u0441\u043e\u043e\u0442\u0432\u0435\u0442\u0441\u0442\u0432\u0438\u0435 \u0442\u0438\u043f\u043e\u0432 \u0434\u0430\u043d\u043d\u044b\u0445"
                        )
                    }
                } else {
                    // Invalid JSON throws JsonSyntaxException, handled by the parsing-status catch
                    // below.
                    return factory.gson.fromJson<BaseRespond<ChangeAllAddressResult>>(
                        response,
                        type
                    )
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
