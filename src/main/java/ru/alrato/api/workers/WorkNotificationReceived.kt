/*
 * Reports to the API that a push notification with the given id was received, mapping the helper's
 * result straight to WorkManager success or failure.
 */
package ru.alrato.api.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import ru.alrato.api.utils.modules.ApiUtilsFactory

/**
 *
 * worker for send to API that push notification was received
 *
 * */
class WorkNotificationReceived(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // The notification id is read under KEY_NOTIFICATION; without it the work fails and no
        // call is made.
        val notificationId = inputData.getString(KEY_NOTIFICATION) ?: return Result.failure()
        return ApiUtilsFactory.getInstance(applicationContext)
            .notificationReceived(notificationId)
            .let {
                if (it.isSuccess()) {
                    Result.success()
                } else {
                    Result.failure()
                }
            }
    }

    companion object {
        const val KEY_NOTIFICATION = "NOTIFICATION"
    }
}
