/*
 * Prints stack traces only while ENABLE_LOGGING is set, and it is false by default.
 */
package ru.alrato.api.utils

import kotlin.jvm.JvmStatic

object ExceptionCatcher {

    @JvmStatic
    var ENABLE_LOGGING: Boolean = false

    @JvmStatic
    fun print(t: Throwable) {
        if (ENABLE_LOGGING) {
            // Messages starting with "Ignore" in any case are skipped, while a null message still
            // prints.
            if (!(t.message ?: "").startsWith("Ignore", true)) {
                t.printStackTrace()
            }
        }
    }

}

fun Throwable.print() = ExceptionCatcher.print(this)
