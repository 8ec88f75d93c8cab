/*
 * Handles Huawei push messages by composing the whole received message into notification text and
 * showing it as a system notification after a delay. Because the text is built from the data
 * string, the recipient and the notification title, it is never null once a message arrives. A
 * notification_id from the data map is reported through WorkUtils before display, and the
 * remaining notification fields are always sent empty.
 */
package com.alrato.full.services

import com.alrato.full.utils.NotificationsUtils
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import kotlinx.coroutines.delay
import ru.alrato.api.runThread
import ru.alrato.api.utils.ExceptionCatcher
import ru.alrato.api.utils.modules.LogUtils
import ru.alrato.api.utils.modules.WorkUtils

class HmsService : HmsMessageService() {

    override fun onMessageReceived(message: RemoteMessage?) {
        super.onMessageReceived(message)
        LogUtils.saveLog("FcmService", "On init service");

        if(message != null){
            val notification = message.notification
            // The displayed body is this composed string: the data, then "; to=" with the
            // recipient, then the title in brackets, which prints null when there is no
            // notification block.
            val msg = message.data.toString() + "; to=" + message.to + "; [" + notification?.title + "]"
            LogUtils.saveLog("FcmService", "Same message: $msg");

            val title = notification?.title
            // Custom id, url, button text and show flag are always passed as empty strings, so
            // these messages never carry them.
            processNotification(message.dataOfMap["notification_id"], title, msg, "", "", "", "")
        }
    }

    private fun processNotification(notificationId: String?, title: String?, msg: String?, customId: String?, url: String?, buttonText: String?, showMessage: String?){
        if(msg == null) return

        runThread {
            delay(3000)

            // A non-numeric or absent id falls back to 0, so "7" gives 7 and null gives 0.
            val id: Int = notificationId?.toIntOrNull() ?: 0

            if (notificationId != null) {
                try {
                    WorkUtils(applicationContext).notificationReceived(notificationId)
                } catch (e: Exception) {
                    ExceptionCatcher.print(e)
                }
            }

            val finalTitle =
                title ?: if (msg.startsWith("Начислено баллов")) "Спасибо за поездку!" else ""


            try {
                val notificationsUtils = NotificationsUtils(applicationContext)
                // The raw title is passed here, so a message without a notification title shows an
                // empty title.
                notificationsUtils.notify(
                    id,
                    title?:"",
                    msg,
                    customId?:"",
                    url?:"",
                    buttonText?:"",
                    showMessage?:""
                )
            } catch (e: Exception) {
                ExceptionCatcher.print(e)
            }
        }
    }
}
