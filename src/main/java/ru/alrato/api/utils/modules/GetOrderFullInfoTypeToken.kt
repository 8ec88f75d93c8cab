/*
 * Captures BaseRespond<OrderFullInfo> as a full generic type for Gson deserialization.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.order.OrderFullInfo

internal class GetOrderFullInfoTypeToken: TypeToken<BaseRespond<OrderFullInfo>>()
