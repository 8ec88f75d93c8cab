/*
 * Keeps the generic type BaseRespond<OrderShareLink> available to Gson at runtime.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.order.OrderShareLink

internal class GetOrderUrlTypeToken : TypeToken<BaseRespond<OrderShareLink>>()
