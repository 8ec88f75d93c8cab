/*
 * Posts the response's arrival time to _arrivalTime, or null when the result is absent, and then
 * always throws NormalExpression.
 */
package com.alrato.full.models

import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.DriverArrivalTime
import ru.alrato.api.exceptions.NormalExpression

internal inline fun SearchModel.postDriverArrivalTime(respond: BaseRespond<DriverArrivalTime>) {
    _arrivalTime.postValue(respond.result?.arrivalTime)
    throw NormalExpression()
}
