/*
 * Gives any implementing class logging shortcuts that forward to LogUtils, tagged with the runtime
 * class's simple name unless a tag is passed. log(Throwable) instead hands the error to
 * ExceptionCatcher, which records it and logs a warning.
 */
package ru.evsania.quality_module

interface DebugImpl {
    fun log(message: String, vararg args: Any?) = LogUtils.log(TAG, message, *args)
    fun debug(message: String?, vararg args: Any?) = LogUtils.debug(TAG, message, *args)
    fun warn(message: String?, vararg args: Any?) = LogUtils.warn(TAG, message, *args)
    fun error(message: String?, vararg args: Any?) = LogUtils.error(TAG, message, *args)
    fun info(message: String?, vararg args: Any?) = LogUtils.info(TAG, message, *args)
    fun log(tag: String, message: String?, vararg args: Any?) =
        LogUtils.log(tag, message, *args)

    fun debug(tag: String, message: String?, vararg args: Any?) =
        LogUtils.debug(tag, message, *args)

    fun warn(tag: String, message: String?, vararg args: Any?) =
        LogUtils.warn(tag, message, *args)

    fun error(tag: String, message: String?, vararg args: Any?) =
        LogUtils.error(tag, message, *args)

    fun info(tag: String, message: String?, vararg args: Any?) =
        LogUtils.info(tag, message, *args)

    fun log(e: Throwable) = ExceptionCatcher.print(e)
    /**
     * Computed from the concrete class on each access; an anonymous class yields an empty name, so
     * LogUtils drops its messages.
     */
    val TAG: String get() = javaClass.simpleName
}
