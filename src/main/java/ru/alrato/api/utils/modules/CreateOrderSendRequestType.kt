/*
 * Gson type token preserving the generic BaseRespond<CreateOrderResult> type that
 * createOrderSendRequest uses for parsing.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.order.CreateOrderResult

internal class CreateOrderSendRequestType : TypeToken<BaseRespond<CreateOrderResult>>()
