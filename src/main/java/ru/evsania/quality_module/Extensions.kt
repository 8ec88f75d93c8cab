/*
 * Starts a service in the foreground, declaring the special-use service type only on API 34 and
 * above; the notification lambda runs once either way.
 */
@file:JvmName("ExtensionsKt")

package ru.evsania.quality_module

import android.app.Notification
import android.app.Service
import android.content.pm.ServiceInfo
import android.os.Build

fun Service.startVpnService(notificationId: Int, notification: () -> Notification) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        startForeground(
            notificationId, notification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
        )
    } else {
        startForeground(notificationId, notification())
    }
}
