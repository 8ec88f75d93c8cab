/*
 * Builds Android notifications from push data and opens ActivityMain when one is tapped, carrying
 * every push field as an intent extra under the companion keys. createNotificationChannel
 * registers one high-importance channel whose id comes from a string resource, and notify posts to
 * that same channel id. Both methods consult PermissionUtils: channel creation is skipped without
 * permission, while notify checks permission only on API 33 and above. The manager and the
 * permission helper are built lazily from the injected context.
 */
package com.alrato.full.utils

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.alrato.full.activities.ActivityMain
import javax.inject.Inject
import ru.alrato.api.R
import ru.alrato.api.prefs.ApiVariables
import ru.alrato.api.utils.ExceptionCatcher
import ru.alrato.api.utils.modules.LogUtils
import ru.alrato.api.utils.modules.PermissionUtils

class NotificationsUtils @Inject constructor(
    private val context: Context,
) {

    /**
     * Read once at construction and shared by channel creation and every posted notification, so
     * both always refer to the same channel.
     */
    private val defaultChannelId = context.getString(R.string.default_notification_channel_id)

    private val notificationManager: NotificationManagerCompat by lazy {
        NotificationManagerCompat.from(context)
    }

    private val permissionUtils: PermissionUtils by lazy {
        PermissionUtils(context)
    }

    fun createNotificationChannel() {
        // Without permission the method returns and creates nothing, so a later call after
        // permission is granted is needed to register the channel.
        if (!permissionUtils.hasNotificationsPermission()) return
        try {
            val channel = NotificationChannelCompat.Builder(
                defaultChannelId,
                NotificationManagerCompat.IMPORTANCE_HIGH,
            )
                .setName("Уведомления")
                .setShowBadge(true)
                .setVibrationEnabled(true)
                .setLightsEnabled(true)
                .build()
            // Registering an id that already exists does not add a second channel.
            notificationManager.createNotificationChannel(channel)
        } catch (ex: Exception) {
            // Any failure is printed and swallowed, so callers never see an exception from here.
            ExceptionCatcher.print(ex)
        }
    }

    /**
     * Push notification to UI
     */
    fun notify(
        id: Int,
        title: String,
        message: String,
        customId: String,
        url: String,
        buttonText: String,
        showMessage: String,
    ) {
        val icon = ApiVariables.DEFAULT_NOTIFICATION_ICON
        val notificationBuilder = NotificationCompat.Builder(context, defaultChannelId)
            .setContentTitle(title)
            .setSmallIcon(icon)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setAutoCancel(true)
        // Extras use the companion constants as keys, so the code that reads them must use the
        // same names.
        val arguments = Bundle()
        arguments.putInt(PUSH_DATA_NOTIFICATION_ID, id)
        arguments.putString(PUSH_DATA_NOTIFICATION_TITLE, title)
        arguments.putString(PUSH_DATA_NOTIFICATION_MESSAGE, message)
        arguments.putString(PUSH_DATA_NOTIFICATION_URL, url)
        arguments.putString(PUSH_DATA_NOTIFICATION_SHOW_MESSAGE, showMessage)
        arguments.putString(PUSH_DATA_NOTIFICATION_CUSTOM_ID, customId)
        arguments.putString(PUSH_DATA_NOTIFICATION_BUTTON_TEXT, buttonText)
        val intentNotification = Intent(context, ActivityMain::class.java)
        // The id in the action (for example id 7 gives "OPEN_FROM_NOTIFICATION_7") keeps each
        // intent distinct, so one notification's pending intent and extras do not replace
        // another's.
        intentNotification.action = "OPEN_FROM_NOTIFICATION_$id"
        intentNotification.addCategory(Intent.CATEGORY_DEFAULT)
        // NEW_TASK is required when starting an activity from a non-activity context; CLEAR_TOP
        // reuses an existing ActivityMain and removes the activities above it.
        intentNotification.flags =
            (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intentNotification.putExtras(arguments)
        LogUtils.saveLog(
            "intent_noti",
            "NotificationsUtils -> Created intent with extras: id=$id, title=$title, msg=$message",
        )
        // ONE_SHOT lets the intent fire only once; IMMUTABLE stops the receiver from changing the
        // extras, and API 31+ requires a mutability flag.
        val flags: Int = PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        val contentIntent: PendingIntent =
            PendingIntent.getActivity(context, id, intentNotification, flags)
        notificationBuilder.setContentIntent(contentIntent)
        val notification = notificationBuilder.build()
        // Posting notifications became a runtime permission in API 33, so older versions post
        // without checking.
        if (Build.VERSION.SDK_INT >= 33) {
            if (permissionUtils.hasNotificationsPermission()) {
                // Posting again with the same id replaces the earlier notification instead of
                // adding a new one.
                notificationManager.notify(id, notification)
            }
        } else {
            notificationManager.notify(id, notification)
        }
    }

    companion object {
        const val PUSH_DATA_NOTIFICATION_ID = "notification_id"
        const val PUSH_DATA_NOTIFICATION_TITLE = "notification_title"
        const val PUSH_DATA_NOTIFICATION_MESSAGE = "notification_message"
        const val PUSH_DATA_NOTIFICATION_URL = "notification_url"
        const val PUSH_DATA_NOTIFICATION_SHOW_MESSAGE = "notification_show_message"
        const val PUSH_DATA_NOTIFICATION_CUSTOM_ID = "notification_custom_id"
        const val PUSH_DATA_NOTIFICATION_BUTTON_TEXT = "notification_button_text"
    }
}
