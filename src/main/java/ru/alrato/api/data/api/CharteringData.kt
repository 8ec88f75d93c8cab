/*
 * Two extensions over the three JsonBoolOrStringOrInt cases. asString turns each case into text,
 * while getRawValue returns the wrapped value as Any.
 */
package ru.alrato.api.data.api

fun JsonBoolOrStringOrInt.asString(): String =
    when (this) {
        is JsonBoolOrStringOrInt.StringValue -> value
        is JsonBoolOrStringOrInt.BooleanValue -> value.toString()
        is JsonBoolOrStringOrInt.IntValue -> value.toString()
    }

fun JsonBoolOrStringOrInt.getRawValue(): Any =
    when (this) {
        is JsonBoolOrStringOrInt.StringValue -> value
        is JsonBoolOrStringOrInt.BooleanValue -> value
        is JsonBoolOrStringOrInt.IntValue -> value
    }
