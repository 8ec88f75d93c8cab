/*
 * Writes an AddressTo as a full JSON object with geopoint, extended address and city name; a null
 * source yields an empty object rather than JSON null.
 */
package ru.alrato.api.utils.serializers

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import ru.alrato.api.data.api.order.AddressTo
import java.lang.reflect.Type

class AddressToSerializer : JsonSerializer<AddressTo> {
    override fun serialize(
        src: AddressTo?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val obj = JsonObject()
        if (src == null) return obj

        with(obj) {
            add("geopoint", src.geoPoint.toJsonElement())
            addProperty("address", src.addressExt)
            // City name is the one field that AddressToMiniSerializer leaves out.
            addProperty("city_name", src.cityName)
        }

        return obj
    }
}
