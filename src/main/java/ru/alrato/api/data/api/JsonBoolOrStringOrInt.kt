package ru.alrato.api.data.api

/**
 * Holds exactly one JSON value: a boolean, an int or a string. DEFAULT is the empty string that
 * the adapter returns for null or unsupported tokens.
 */
sealed class JsonBoolOrStringOrInt {

    // One subclass per JSON value kind
    data class BooleanValue(val value: Boolean) : JsonBoolOrStringOrInt()
    data class IntValue(val value: Int) : JsonBoolOrStringOrInt()
    data class StringValue(val value: String) : JsonBoolOrStringOrInt()

    companion object {
        // Define default instance only once
        val DEFAULT: StringValue = StringValue("")

        // Factory functions for each value kind
        fun fromString(value: String): JsonBoolOrStringOrInt {
            return StringValue(value)
        }

        fun fromBoolean(value: Boolean): JsonBoolOrStringOrInt {
            return BooleanValue(value)
        }

        fun fromInt(value: Int): JsonBoolOrStringOrInt {
            return IntValue(value)
        }
    }
}
