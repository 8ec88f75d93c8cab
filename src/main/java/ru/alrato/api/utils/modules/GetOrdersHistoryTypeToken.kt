/*
 * Preserves BaseRespond<OrderHistoryResult> as a complete generic type for Gson parsing at
 * runtime.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.history.OrderHistoryResult

internal class GetOrdersHistoryTypeToken : TypeToken<BaseRespond<OrderHistoryResult>>()
