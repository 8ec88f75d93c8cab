/*
 * Captures the generic type BaseRespond<LastOrderResult> so Gson can deserialize the last-order
 * result.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.LastOrderResult

internal class LastOrderAddressGeoResultTypeToken: TypeToken<BaseRespond<LastOrderResult>>()
