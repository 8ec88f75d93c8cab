/*
 * Runs the email change as WorkManager work: it reads the new address from the input data and
 * sends it through the shared ApiUtilsFactory. The work succeeds unless an emitted answer failed
 * or the flow threw.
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

class WorkChangeUserEmail(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // Without an email the work fails at once and no request is made.
        val email = inputData.getString(DATA_EMAIL) ?: return Result.failure()
        // As for the name: one failed emission or a thrown flow fails the work.
        var resultW = Result.success()

        ApiUtilsFactory.getInstance(applicationContext)
            .changeUserEmail(email)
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
        const val DATA_EMAIL = "new_email"
    }

}
