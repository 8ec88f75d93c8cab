package ru.evsania.quality_module.interfaces

/**
 * Every method takes a tag, a message and optional args. Each level has its own method, and log
 * leaves the choice of level to the implementation.
 */
interface AbstractLogger {

    fun log(tag: String, message: String?, vararg args: Any?)

    /**
     * Specify a message at "debug" level.
     * See [android.util.Log.DEBUG] for more info about "debug" level.
     * @param message String to log.
     */
    fun debug(tag: String, message: String?, vararg args: Any?)

    /**
     * Specify message at "info" level.
     * See [android.util.Log.INFO] for more info about "info" level.
     *
     * @param message String to log.
     */
    fun info(tag: String, message: String?, vararg args: Any?)

    /**
     * Log message at "warning" level.
     * See [android.util.Log.WARN] for more info about "warning" level.
     * @param message String to log.
     */
    fun warn(tag: String, message: String?, vararg args: Any?)

    /**
     * Log message at "error" level.
     * See [android.util.Log.ERROR] for more info about "error" level.
     * @param message String to log.
     */
    fun error(tag: String, message: String?, vararg args: Any?)
}
