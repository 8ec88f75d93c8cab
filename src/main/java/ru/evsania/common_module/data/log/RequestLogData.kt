/*
 * Flattens a request and its result into one value holding method, URL, status code and response
 * body.
 */
package ru.evsania.common_module.data.log

import ru.evsania.common_module.data.RequestData
import ru.evsania.common_module.data.RequestResultData
import ru.evsania.common_module.data.enums.RequestMethod

/**
 *
 * Обёртка для логгирования результата запроса
 *
 * */
data class RequestLogData(
    val method: RequestMethod,
    val url: String,
    val code: Int,
    val resultBody: String
) {
    /**
     * Copies only these four fields, so a log entry keeps no reference to either source object.
     */
    constructor(requestData: RequestData, resultData: RequestResultData) : this(
        method = requestData.method,
        url = requestData.url,
        code = resultData.code,
        resultBody = resultData.body
    )
}
