/*
 * Subclasses Gson's TypeToken so that BaseRespond<PreOrderResult> keeps its generic argument at
 * runtime.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.order.preorder.PreOrderResult

class PlannedOrdersTypeToken : TypeToken<BaseRespond<PreOrderResult>>()
