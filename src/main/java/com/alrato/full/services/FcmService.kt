/*
 * Receives Firebase push messages, reads string fields from the data payload and, after a delay,
 * either posts an in-app popup or shows a system notification. Messages without a message field
 * are logged and dropped. When a notification_id is present, it is reported through WorkUtils
 * before anything is displayed. On a token refresh, the new token is sent to the server only if
 * the settings store already holds a non-blank token.
 */
package com.alrato.full.services

import com.alrato.full.data.PopupAlertData
import com.alrato.full.prefs.AppVars
import com.alrato.full.prefs.Variables
import com.alrato.full.utils.NotificationsUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.alrato.api.runThread
import ru.alrato.api.utils.ExceptionCatcher
import ru.alrato.api.utils.getSettingsDataStore
import ru.alrato.api.utils.modules.LogUtils
import ru.alrato.api.utils.modules.WorkUtils

class FcmService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        LogUtils.saveLog("intent_noti", "FcmService -> onMessageReceived -> message=[$message]")


        processNotification(message)
    }

    /**
     * Every field is read from the data map alone, so a message that carries only a notification
     * block gives null for each field and is ignored below.
     */
    private fun processNotification(message: RemoteMessage) {
        val title = message.data["title"]
        val msg = message.data["message"]
        val notificationId = message.data["notification_id"]
        val customId = message.data["custom_id"]
        val url = message.data["url"]
        val buttonText = message.data["button_text"]
        val showMessage = message.data["show_message"]

        LogUtils.saveLog("intent_noti", "FcmService -> processNotification -> notificationId=[$notificationId], title=[$title], msg=[$msg], custom_id=[$customId], url=[$url], buttonText=[$buttonText], showMessage=[$showMessage]")

        // Only a missing message text stops processing; the other fields may be null and are
        // turned into empty strings where they are passed on.
        if(msg == null) return

        runThread {
            delay(2000.milliseconds)

            // A numeric id parses to itself, while a non-numeric or absent id falls back to 0:
            // "42" gives 42, but "abc" or null gives 0.
            val id: Int = notificationId?.toIntOrNull() ?: 0

            // Receipt is reported with the raw string even when it did not parse; a failure here
            // is only logged, so display still goes ahead.
            if (notificationId != null) {
                try {
                    WorkUtils(applicationContext).notificationReceived(notificationId)
                } catch (e: Exception) {
                    ExceptionCatcher.print(e)
                }
            }

            // Without a sent title, a message starting with the fixed Russian prefix gets a fixed
            // replacement title, and any other message gets an empty title.
            val finalTitle =
                title ?: if (msg.startsWith("Начислено баллов")) "Спасибо за поездку!" else ""


            try {
                LogUtils.saveLog("intent_noti", "FcmService -> processNotification -> Created intent with extras: notificationId=[$notificationId], title=[$title], msg=[$msg], custom_id=[$customId], url=[$url], buttonText=[$buttonText], showMessage=[$showMessage]")
                val notificationsUtils = NotificationsUtils(applicationContext)
                // A news message that arrives while the activity is running becomes an in-app
                // popup instead of a system notification; the popup takes the raw title, not
                // finalTitle.
                if(AppVars.ACTIVITY_IS_RUNNING && customId == "news") {
                    Variables.getInstance().POPUP_ALERT_DETAILS.postValue(
                        PopupAlertData(
                            notificationId = notificationId ?: "",
                            customId = customId,
                            message = msg,
                            url = url ?: "",
                            title = title ?: "",
                            buttonText = buttonText ?: "",
                            showMessage = showMessage ?: ""
                        )
                    )
                    // The show flag is posted after the details, so the popup data is already in
                    // place when the flag changes.
                    Variables.getInstance().SHOW_POPUP_ALERT.postValue(true)
                }else{
                    // Every other case lands here, including news while the activity is not
                    // running, using the parsed id and finalTitle.
                    notificationsUtils.notify(
                        id,
                        finalTitle,
                        msg,
                        customId ?: "",
                        url ?: "",
                        buttonText ?: "",
                        showMessage ?: ""
                    )
                }


            } catch (e: Exception) {
                ExceptionCatcher.print(e)
            }
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The stored token is read once from the settings data store; this method sends the new
        // token only when that stored value is non-blank, and it does not update the stored value.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val settings =
                    getSettingsDataStore(applicationContext).data.map { it.token }.first()
                if (settings.isNotBlank()) {
                    WorkUtils(applicationContext).sendFcmToken(token)
                }
            } catch (e: Exception) {
                ExceptionCatcher.print(e)
            }
        }
    }
}
