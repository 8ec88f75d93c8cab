/*
 * Builds an order request body, nesting every field under one top-level "data" object and adding
 * optional parts only when they carry a value. Addresses and options go through their own toJson
 * conversions. Unlike the address serializers, a null order becomes JSON null.
 */
package ru.alrato.api.utils.serializers

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import ru.alrato.api.data.api.order.OrderDataImpl
import java.lang.reflect.Type

class OrderSerializer : JsonSerializer<OrderDataImpl> {
    override fun serialize(
        src: OrderDataImpl?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        if (src == null) return JsonNull.INSTANCE

        val obj = JsonObject().apply {
            add("data", JsonObject().apply {

                // When the list is empty the key is left out, so no empty array is sent; each
                // entry becomes an object with field_id and value.
                if (src.data.additionalFields.isNotEmpty()) {
                    add("additional_fields", JsonArray().apply {
                        src.data.additionalFields.forEach {
                            add(JsonObject().apply {
                                addProperty("field_id", it.id)
                                addProperty("value", it.value)
                            })
                        }
                    })
                }

                add("address_from", src.data.addressFrom.toJson())
                // A null or empty destination list drops the "address_to" key entirely.
                if ((src.data.addressTo ?: emptyList()).isNotEmpty()) {
                    add("address_to", JsonArray().apply {
                        (src.data.addressTo ?: emptyList()).forEach { add(it.toJson()) }
                    })
                }

                // The id is trimmed first, so blank or whitespace-only values such as "  " fall
                // back to "1".
                addProperty("calculation_id", src.data.calculationId.trim().ifBlank { "1" })
                add("options", src.data.options.toJson())
                addProperty("type", src.data.type)
                addProperty("source", src.data.source)

                val timeStamp: Long = src.data.timeWhen ?: 0L
                // A null, zero or negative time leaves both time keys out; a positive stamp also
                // sends its string form, or "" when that is null.
                if (timeStamp >= 1) {
                    addProperty("time_when", timeStamp)
                    addProperty("time_when_string", src.data.timeWhenString ?: "")
                }

                val phoneOrder: String = src.data.otherPersonPhone ?: ""
                if (phoneOrder.isNotBlank()) {
                    addProperty("other_person_phone", phoneOrder)
                    // The name is only sent alongside a non-blank phone; a name with no phone is
                    // dropped.
                    if ((src.data.otherPersonName ?: "").isNotBlank()) {
                        addProperty("other_person_name", src.data.otherPersonName)
                    }
                }

                addProperty("trip_on_tolls", src.data.tripOnTolls)
            })
        }

        return obj
    }
}
