/*
 * Sends a user name from the worker's input data to the API through ApiUtilsFactory, collecting
 * the returned flow and ending in failure if an item fails or the flow throws.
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

class WorkChangeUserName(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // Without a name under DATA_NAME the work fails before any call.
        val name = inputData.getString(DATA_NAME) ?: return Result.failure()
        // Success by default, so an empty flow also ends in success.
        var resultW = Result.success()

        ApiUtilsFactory.getInstance(applicationContext)
            .changeUserName(name)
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
        const val DATA_NAME = "user_name"
    }

}
