/*
 * A process-wide singleton that tells whether the app may post notifications. The context is held
 * weakly, so once it is collected, every permission check returns false. getInstance uses
 * double-checked locking on a volatile field, and once an instance exists, the context passed on
 * later calls is ignored.
 */
package ru.evsania.common_module.utils

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import java.lang.ref.WeakReference
import ru.evsania.common_module.extensions.AndroidCompat

class PermissionUtils private constructor(context: Context) {
    private val contextRef = WeakReference<Context>(context)

    fun hasNotificationPermission(): Boolean {
        // When AndroidCompat reports that the permission isn't required, notifications count as
        // allowed without a check.
        val request = AndroidCompat.requireNotificationPermission()
        return if (!request) {
            true
        } else {
            hasPermission(android.Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    private fun hasPermission(
        permission: String,
        context: Context? = null,
    ): Boolean {
        // An explicit context takes priority over the weak reference.
        val appContext = context ?: this.contextRef.get() ?: return false

        return ContextCompat.checkSelfPermission(appContext, permission) ==
            PackageManager.PERMISSION_GRANTED
    }

    companion object {
        @Volatile
        private var instance: PermissionUtils? = null

        @JvmStatic
        fun getInstance(context: Context): PermissionUtils =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                instance ?: PermissionUtils(context).also { this@Companion.instance = it }
            }
    }
}
