/*
 * Gson type token for OrderMinimalDataImpl; constructible only inside this module.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken

import ru.alrato.api.data.api.OrderMinimalDataImpl

class OrderMinimalDataTypeToken internal constructor() : TypeToken<OrderMinimalDataImpl>()
