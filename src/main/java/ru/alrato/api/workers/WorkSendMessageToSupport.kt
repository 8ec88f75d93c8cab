/*
 * Sends a user's message to support as a background job. Ids below 1 become null. When the
 * settings hold no email yet, the input email is registered and an activation email is requested
 * before the message goes out. The support file is attached if present and deleted afterwards.
 * Failure is returned only for a missing message or a failed send; errors in the email steps are
 * only printed.
 */
package ru.alrato.api.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import java.io.File
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import ru.alrato.api.utils.ExceptionCatcher
import ru.alrato.api.utils.getSettingsDataStore
import ru.alrato.api.utils.modules.ApiUtilsFactory
import ru.alrato.api.utils.modules.StorageUtils

class WorkSendMessageToSupport(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        // A message is required; without it the work fails before anything is read or sent.
        val message = inputData.getString(DATA_MESSAGE) ?: return Result.failure()
        var userEmail = inputData.getString(DATA_EMAIL) ?: ""
        var orderId: Int? = inputData.getInt(DATA_ORDER_ID, 0)
        var problemId: Int? = inputData.getInt(DATA_PROBLEM_ID, 0)

        // getInt returns the default 0 for an absent key, so ids such as 0 or -5 count as unset
        // and are sent as null.
        if (orderId!! < 1) {
            orderId = null
        }
        if (problemId!! < 1) {
            problemId = null
        }

        val currentEmail = applicationContext
            .getSettingsDataStore()
            .data.map { it.userEmail }
            .first()

        val storageUtils = StorageUtils(applicationContext)
        val file: File? = try {
            if (storageUtils.supportFile.exists()) {
                storageUtils.supportFile
            } else {
                null
            }
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
            null
        }

        var result = Result.success()

        val utils = ApiUtilsFactory.getInstance(applicationContext)

        // The activation request runs inside onEach, so it starts only after require confirms the
        // email change succeeded.
        if (currentEmail.isEmpty()) {
            utils.changeUserEmail(userEmail).onEach { respond ->
                require(respond.isSuccess) { "Failed to change user email" }

                // send activate code to email
                utils.sendActivateEmail()
                    .onEach { respond ->
                        require(respond.isSuccess) { "Failed to send activation code to email" }
                    }
                    .catch {
                        ExceptionCatcher.print(it)
                    }
                    .collect()
            }
                .catch {
                    ExceptionCatcher.print(it)
                }
                .collect()
        }

        // The input email goes into the text even when a stored email already exists.
        val text = "Эл.почта: $userEmail. " + "Комментарий: $message"

        utils.sendMessageToSupport(file, text, problemId, orderId)
            .onEach { respond ->
                require(respond.isSuccess) { "Failed to send message to support" }
            }
            .catch { exception ->
                ExceptionCatcher.print(exception)
                // Catching here turns a failed send into a failure result rather than an
                // exception, so the support file below is still deleted.
                result = Result.failure()
            }
            .collect()

        storageUtils.deleteSupportFile()

        return result
    }

    companion object {
        /**
         * Input data keys the caller must use when enqueueing this work.
         */
        const val DATA_MESSAGE = "message"
        const val DATA_EMAIL = "user_email"
        const val DATA_ORDER_ID = "order_id"
        const val DATA_PROBLEM_ID = "problem_id"
    }
}
