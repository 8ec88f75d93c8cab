/*
 * Writes an AddressFrom as a Gson JSON object with its city name, extended address and geopoint; a
 * null source gives an empty object rather than JSON null.
 */
package ru.alrato.api.utils.serializers

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import ru.alrato.api.data.api.order.AddressFrom
import java.lang.reflect.Type

class AddressFromSerializer : JsonSerializer<AddressFrom> {
    override fun serialize(
        src: AddressFrom?,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        val obj = JsonObject()
        if (src == null) return obj

        with(obj) {
            addProperty("city_name", src.cityName)
            addProperty("address", src.addressExt)
            // The geopoint goes in as a nested JSON element, not a string property.
            add("geopoint", src.geoPoint.toJsonElement())
        }

        return obj
    }
}
