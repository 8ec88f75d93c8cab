/*
 * Captures the generic type BaseRespond<OrderFullInfo> so Gson can parse full order info.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.order.OrderFullInfo

internal class LastOrderAddressGeoOrderTypeToken: TypeToken<BaseRespond<OrderFullInfo>>()
