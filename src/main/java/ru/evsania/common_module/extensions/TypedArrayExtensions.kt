/*
 * Reads optional attributes, falling back to null or to a lazily supplied default only when the
 * index holds no value.
 */
package ru.evsania.common_module.extensions

import android.content.res.TypedArray

fun TypedArray.getIfExists(index: Int): String? {
    return if (hasValue(index)) getString(index)
    else null
}

fun TypedArray.getIfExistsOrElse(
    index: Int,
    defaultValue: () -> String
): String {
    return getIfExists(index) ?: defaultValue.invoke()
}

fun TypedArray.getIfExists(
    index: Int,
    defaultValue: () -> Boolean
): Boolean {
    // The default is also passed as getBoolean's fallback.
    return if (hasValue(index)) getBoolean(index, defaultValue.invoke())
    else defaultValue.invoke()
}
