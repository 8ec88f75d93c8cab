package ru.alrato.api.utils.modules

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkRequest
import androidx.work.workDataOf
import dagger.Module
import dagger.hilt.android.qualifiers.ApplicationContext
import ru.alrato.api.workers.WorkChangeUserEmail
import ru.alrato.api.workers.WorkChangeUserName
import ru.alrato.api.workers.WorkNotificationReceived
import ru.alrato.api.workers.WorkSaveFCMToken
import ru.alrato.api.workers.WorkSendAddressFromLocation
import ru.alrato.api.workers.WorkSendMessageToSupport
import javax.inject.Inject

@Module
class WorkUtils @Inject constructor(
    @ApplicationContext context: Context
) {
    /**
     * Get work manager instance
     */
    private val workManager: WorkManager by lazy {
        // WorkManager is resolved on first use rather than when the class is constructed.
        WorkManager.getInstance(context)
    }

    /**
     * Send message to support
     *
     * @param message message from user to support
     * @param email email to answer
     * @param orderId user's order ID
     * @param problemId problem ID
     * @param owner lifecycle owner to bind the work result
     * @param onEnd callback with returning result
     */
    fun sendMessageToSupport(
        message: String,
        email: String,
        orderId: Int?,
        problemId: Int?,
        owner: LifecycleOwner?,
        onEnd: (Boolean) -> Unit
    ) {
        // These key names must match what WorkSendMessageToSupport reads. Null order and problem
        // IDs are stored as null entries.
        val data = workDataOf(
            "message" to message,
            "user_email" to email,
            "order_id" to orderId,
            "problem_id" to problemId
        )

        val work = OneTimeWorkRequestBuilder<WorkSendMessageToSupport>()
            .setInputData(data)
            .build()

        workManager.enqueue(work)
        // The work is enqueued whether or not there is an owner. The owner only decides whether
        // onEnd is ever called.
        bindWorkResult(work, owner, onEnd)
    }

    /**
     * Send location coordinates to resolve the address
     *
     * @param lon longitude
     * @param lat latitude
     */
    fun sendAddressFromLocation(lon: Float, lat: Float) {
        val data = workDataOf(
            "LON" to lon,
            "LAT" to lat
        )
        val work = OneTimeWorkRequestBuilder<WorkSendAddressFromLocation>()
            .setInputData(data)
            .build()

        workManager.enqueue(work)
    }

    /**
     * Change user email
     *
     * @param newEmail string value
     */
    fun changeUserEmail(newEmail: String, owner: LifecycleOwner?, onEnd: (Boolean) -> Unit) {
        val data = workDataOf(
            "new_email" to newEmail
        )
        val work = OneTimeWorkRequestBuilder<WorkChangeUserEmail>()
            .setInputData(data)
            .build()

        workManager.enqueue(work)
        bindWorkResult(work, owner, onEnd)
    }

    /**
     * Save FCM token
     *
     * @param token FCM token to save
     */
    fun sendFcmToken(token: String) {
        // A blank token enqueues no work at all.
        if (token.isBlank()) return
        val data = workDataOf(
            "fcm_token" to token
        )
        val work = OneTimeWorkRequestBuilder<WorkSaveFCMToken>()
            .setInputData(data)
            .build()

        workManager.enqueue(work)
    }

    /**
     * Change user name
     *
     * @param newName new user name
     * @param owner lifecycle owner to bind the work result
     * @param onEnd callback with result
     */
    @JvmOverloads
    fun changeUserName(
        newName: String,
        owner: LifecycleOwner? = null,
        onEnd: (Boolean) -> Unit = {}
    ) {
        val data = workDataOf(
            "user_name" to newName
        )
        val work = OneTimeWorkRequestBuilder<WorkChangeUserName>()
            .setInputData(data)
            .build()

        workManager.enqueue(work)
        // With the default null owner, nothing observes the result and onEnd is never called.
        bindWorkResult(work, owner, onEnd)
    }

    /**
     * Observe the state of enqueued work and report its result
     *
     * @param work enqueued work request
     * @param owner lifecycle of owner
     * @param onEnd callback with result of work
     */
    private fun <W : WorkRequest> bindWorkResult(work: W, owner: LifecycleOwner?, onEnd: (Boolean) -> Unit) {
        // Without an owner the work still runs, but onEnd is never called.
        owner ?: return

        val liveData = workManager.getWorkInfoByIdLiveData(work.id)

        // The observer is bound to the owner's lifecycle. If the owner is destroyed before the
        // work finishes, onEnd never fires.
        liveData.observe(owner) {
            // The work info can be null, for example when no work with this id is known. Such
            // emissions are ignored.
            it ?: return@observe
            // Only FAILED and SUCCEEDED report a result. A CANCELLED work never calls onEnd.
            if (it.state == WorkInfo.State.FAILED) {
                onEnd.invoke(false)
            }
            if (it.state == WorkInfo.State.SUCCEEDED) {
                onEnd.invoke(true)
            }
        }
    }

    /**
     * Mark notification as received
     *
     * @param notificationId string value
     */
    fun notificationReceived(notificationId: String) {
        val data = workDataOf(
            "NOTIFICATION" to notificationId
        )
        val work = OneTimeWorkRequestBuilder<WorkNotificationReceived>()
            .setInputData(data)
            .build()

        workManager.enqueue(work)
    }
}
