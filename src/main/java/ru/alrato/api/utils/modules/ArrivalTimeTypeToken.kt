/*
 * Hands Gson the full type BaseRespond<DriverArrivalTime>, which erasure would drop from a class
 * literal.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.DriverArrivalTime

class ArrivalTimeTypeToken : TypeToken<BaseRespond<DriverArrivalTime>>()
