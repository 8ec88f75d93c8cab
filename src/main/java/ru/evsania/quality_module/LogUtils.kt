/*
 * Forwards tagged messages to Timber at debug, warning, error and info levels. Each method drops
 * null or blank messages and blank tags, then appends Impl to the tag, so tag Main logs as
 * MainImpl, and passes args on as format arguments. If Timber throws, the unformatted message goes
 * to standard output.
 */
package ru.evsania.quality_module

import ru.evsania.quality_module.interfaces.AbstractLogger
import timber.log.Timber

object LogUtils : AbstractLogger {
    /**
     * Shorthand for log without format arguments; it is not an operator, so it must be called by
     * name.
     */
    fun invoke(
        tag: String, message: String
    ) = log(tag, message)

    /**
     * Logs at debug level, like debug; only its fallback text lacks the WARNING prefix.
     */
    override fun log(tag: String, message: String?, vararg args: Any?) {
        if (message.isNullOrBlank()) return
        if (tag.isBlank()) return
        try {
            Timber.tag("${tag}Impl").d(message, *args)
        } catch (e: Exception) {
            println("$tag: $message")
        }
    }

    override fun warn(tag: String, message: String?, vararg args: Any?) {
        if (message.isNullOrBlank()) return
        if (tag.isBlank()) return
        try {
            Timber.tag("${tag}Impl").w(message, *args)
        } catch (e: Exception) {
            println("WARNING $tag: $message")
        }
    }

    override fun error(tag: String, message: String?, vararg args: Any?) {
        if (message.isNullOrBlank()) return
        if (tag.isBlank()) return
        try {
            Timber.tag("${tag}Impl").e(message, *args)
        } catch (e: Exception) {
            println("WARNING $tag: $message")
        }
    }

    override fun debug(tag: String, message: String?, vararg args: Any?) {
        if (message.isNullOrBlank()) return
        if (tag.isBlank()) return
        try {
            Timber.tag("${tag}Impl").d(message, *args)
        } catch (e: Exception) {
            println("WARNING $tag: $message")
        }
    }

    override fun info(tag: String, message: String?, vararg args: Any?) {
        if (message.isNullOrBlank()) return
        if (tag.isBlank()) return
        try {
            Timber.tag("${tag}Impl").i(message, *args)
        } catch (e: Exception) {
            println("WARNING $tag: $message")
        }
    }

}
