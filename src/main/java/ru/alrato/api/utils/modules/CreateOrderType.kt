/*
 * Gson type token describing OrderDataImpl for deserialization through a Type.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken
import ru.alrato.api.data.api.order.OrderDataImpl

internal class CreateOrderType: TypeToken<OrderDataImpl>()
