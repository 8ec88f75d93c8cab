/*
 * Supplies Gson with the runtime generic type BaseRespond of EstimationPrices.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken

import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.EstimationPrices

class EstimationPricesTypeToken : TypeToken<BaseRespond<EstimationPrices>>()
