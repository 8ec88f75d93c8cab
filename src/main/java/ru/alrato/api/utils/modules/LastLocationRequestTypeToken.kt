/*
 * TypeToken subclass giving Gson the full BaseRespond<GeoPoint> type at runtime.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken
import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.api.BaseRespond

internal class LastLocationRequestTypeToken : TypeToken<BaseRespond<GeoPoint>>()
