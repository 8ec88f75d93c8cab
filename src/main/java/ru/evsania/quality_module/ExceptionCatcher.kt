/*
 * Configures Timber output and reports throwables. A file tree, or the single debug tree switched
 * by ENABLE_LOGGING, is planted first, since Timber writes only to planted trees. print then skips
 * NormalExpression, optionally records the throwable in the background, and logs it at WARN level.
 */
package ru.evsania.quality_module

import android.content.Context
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.evsania.quality_module.exception.NormalExpression
import ru.evsania.quality_module.logging.FileTree
import ru.evsania.quality_module.reflect.FirebaseRecordUtils
import timber.log.Timber

object ExceptionCatcher {

    @JvmStatic
    fun plantFileTree(context: Context) {
        plantFileTree(context, "logs.txt")
    }

    @JvmStatic
    fun plantFileTree(context: Context, fileName: String) {
        Timber.plant(FileTree(context, fileName))
    }

    /**
     * Remembers the planted debug tree, so enabling twice plants no duplicate and disabling
     * uproots exactly this instance.
     */
    private var debugTree: Timber.Tree? = null

    @JvmStatic
    var ENABLE_LOGGING = false
        set(value) {
            field = value
            // A true assignment plants a single debug tree; assigning false uproots it.
            if (value) {
                if (debugTree == null) {
                    val tree = Timber.DebugTree()
                    debugTree = tree
                    Timber.plant(tree)
                }
            } else {
                debugTree?.let { Timber.uproot(it) }
                debugTree = null
            }
        }

    @JvmStatic
    fun print(t: Throwable, canRecord: Boolean) {
        if (t is NormalExpression) return

        if (canRecord) {
            // Runs in a fresh IO scope that is not awaited, so the warning below may be logged
            // before recording finishes.
            CoroutineScope(Dispatchers.IO).launch {
                FirebaseRecordUtils.getInstance().record(t)
            }
        }

        Timber.log(Log.WARN, t)
    }

    @JvmStatic
    fun print(t: Throwable) {
        print(t, true)
    }

    @JvmName("printThrowable")
    fun Throwable.print() = print(this)
}
