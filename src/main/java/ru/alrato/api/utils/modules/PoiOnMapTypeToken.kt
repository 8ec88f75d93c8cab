/*
 * Gives Gson the full BaseRespond<List<PoiItem>> type, which survives erasure only through this
 * subclass.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.PoiItem

class PoiOnMapTypeToken : TypeToken<BaseRespond<List<PoiItem>>>()
