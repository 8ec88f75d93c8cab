/*
 * Runs one prepared request for map points and returns a BaseRespond holding a list of PoiItem.
 * The body is read once, logged under the tag and checked by the factory's error test. It is then
 * parsed by the contract parser for the "getContractInfo" tag, or by Gson with PoiOnMapTypeToken.
 * Each caught exception is logged and printed, then mapped to an error value with a status
 * matching its kind.
 */
package ru.alrato.api.utils.modules

import com.google.gson.JsonSyntaxException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.Request
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.PoiItem
import ru.alrato.api.getString
import ru.alrato.api.utils.ExceptionCatcher

class PoiOnMapRequest(
    private val factory: ApiUtilsFactory,
    private val request: Request,
    private val tag: String
) {
    fun invokeSuspend(): Any {
        try {
            // body.string() reads the whole reply into one string; that string is then reused for
            // logging, the error check and parsing.
            val body = factory.client.newCall(request).execute().body.string()
            LogUtils.saveLog(tag, body)
            if (factory.bodyContainsError(body)) {
                return BaseRespond.error<List<PoiItem>>(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")
            }
            val typeToken = PoiOnMapTypeToken().type
            // Contract responses have their own parser; the result must still match the expected type
            return if (tag == "getContractInfo") {
                factory.parseOrderContractResponse(body).let {
                    when (it.result) {
                        is List<*> -> it
                        else -> BaseRespond.error<List<PoiItem>>(
                            BaseRespond.STATUS_ERROR_PARSING,
                            "Несоответствие типов данных"
                        )
                    }
                }
            } else factory.gson.fromJson(body, typeToken)
        } catch (uhe: UnknownHostException) {
            ExceptionCatcher.print(uhe)
            LogUtils.saveLog(tag, uhe.getString())
            // The unknown-host status here matches the one returned above for a body flagged as an
            // error, so callers cannot tell the two cases apart by status.
            return BaseRespond.error<List<PoiItem>>(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, "Сервер недоступен")
        } catch (ste: SocketTimeoutException) {
            LogUtils.saveLog(tag, ste.getString())
            ExceptionCatcher.print(ste)
            return BaseRespond.error<List<PoiItem>>(BaseRespond.STATUS_ERROR_TIMEOUT, "Время ожидания истекло")
        } catch (jse: JsonSyntaxException) {
            LogUtils.saveLog(tag, jse.getString())
            ExceptionCatcher.print(jse)
            // A malformed JSON body gets the parsing status with no message argument, unlike the
            // type-mismatch error above, which passes one.
            return BaseRespond.error<List<PoiItem>>(BaseRespond.STATUS_ERROR_PARSING)
        } catch (ex: Exception) {
            LogUtils.saveLog(tag, ex.getString())
            ExceptionCatcher.print(ex)
            return BaseRespond.error<List<PoiItem>>()
        }
    }
}
