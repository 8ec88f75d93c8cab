package ru.evsania.common_module.extensions

import android.os.Build

object AndroidCompat {

    /**
     * Notifications need a runtime grant (POST_NOTIFICATIONS) from Android 13 on.
     */
    @JvmStatic
    fun requireNotificationPermission(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
}
