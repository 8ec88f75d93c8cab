/*
 * Writes an AddressTo as a reduced JSON object with only its geopoint and extended address,
 * leaving out the city name.
 */
package ru.alrato.api.utils.serializers

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import ru.alrato.api.data.api.order.AddressTo
import java.lang.reflect.Type

class AddressToMiniSerializer : JsonSerializer<AddressTo> {
    override fun serialize(
        src: AddressTo?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val obj = JsonObject()
        // A null source still returns an object, just an empty one, rather than JSON null.
        if (src == null) return obj

        with(obj) {
            add("geopoint", src.geoPoint.toJsonElement())
            addProperty("address", src.addressExt)
        }

        return obj
    }
}
