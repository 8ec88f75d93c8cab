/*
 * Named Gson TypeToken that carries BaseRespond<List<PoiAddress>> for searchPoiRequest.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.address.PoiAddress

class SearchPoiType: TypeToken<BaseRespond<List<PoiAddress>>>() {
}
