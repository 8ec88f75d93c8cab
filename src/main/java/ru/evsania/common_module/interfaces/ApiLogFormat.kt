/*
 * Contract for turning one request log record into a formatted string.
 */
package ru.evsania.common_module.interfaces

import ru.evsania.common_module.data.log.RequestLogData

interface ApiLogFormat {
    fun getLogFormat(data: RequestLogData): String
}
