/*
 * Sends an FCM token from the worker's input data to the API through ApiUtilsFactory, collecting
 * the returned flow and failing if any item reports failure or the flow throws.
 */
package ru.alrato.api.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import ru.alrato.api.utils.ExceptionCatcher
import ru.alrato.api.utils.modules.ApiUtilsFactory

class WorkSaveFCMToken(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val token = inputData.getString(DATA_TOKEN) ?: return Result.failure()
        // Starts as success, so only a failed item or a caught exception changes it; an empty flow
        // succeeds.
        var resultW = Result.success()

        ApiUtilsFactory.getInstance(applicationContext)
            .saveFcmToken(token)
            .onEach {
                if (it.isFail()) {
                    resultW = Result.failure()
                }
            }
            .catch {
                ExceptionCatcher.print(it)
                resultW = Result.failure()
            }
            .collect()

        return resultW
    }

    companion object {
        const val DATA_TOKEN = "fcm_token"
    }
}
