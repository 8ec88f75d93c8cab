package ru.alrato.api.data.api

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads any JSON value without failing: booleans, ints and strings keep their kind, and every
 * other token becomes an empty string.
 */
class JsonBoolOrStringOrIntAdapter : TypeAdapter<JsonBoolOrStringOrInt>() {

    /**
     * A null reference writes JSON null, but reading JSON null gives an empty string, so null does
     * not survive a round trip.
     */
    override fun write(writer: JsonWriter, value: JsonBoolOrStringOrInt?) {
        when (value) {
            is JsonBoolOrStringOrInt.BooleanValue -> writer.value(value.value)
            is JsonBoolOrStringOrInt.IntValue -> writer.value(value.value)
            is JsonBoolOrStringOrInt.StringValue -> writer.value(value.value)
            null -> writer.nullValue() // Handle null values explicitly
        }
    }

    override fun read(reader: JsonReader): JsonBoolOrStringOrInt {
        // Peek at the next token to decide which value kind to read
        val token = reader.peek()

        return when (token) {
            JsonToken.BOOLEAN -> JsonBoolOrStringOrInt.BooleanValue(reader.nextBoolean())
            // If nextInt fails, the number stays unconsumed, so nextString returns its raw text.
            // For example, 1.5 or 3000000000 becomes a string.
            JsonToken.NUMBER -> {
                try {
                    // Attempt to parse values as int first
                    JsonBoolOrStringOrInt.IntValue(reader.nextInt())
                } catch (e: NumberFormatException) {
                    // In case of number format exceptions, return string value
                    JsonBoolOrStringOrInt.StringValue(reader.nextString())
                }
            }
            JsonToken.STRING -> JsonBoolOrStringOrInt.StringValue(reader.nextString())
            // Null, arrays and objects all give the same empty-string default, so they cannot be
            // told from "".
            JsonToken.NULL -> {
                reader.nextNull() // Consume the null token
                JsonBoolOrStringOrInt.DEFAULT
            }
            else -> {
                reader.skipValue() // Skip unexpected types
                JsonBoolOrStringOrInt.DEFAULT // Return a default
            }
        }
    }
}
