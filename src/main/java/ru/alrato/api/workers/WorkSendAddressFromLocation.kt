/*
 * Background WorkManager job that reads a latitude and longitude from its input data and asks the
 * shared API utilities to send the user's address for that point. The outcome of the returned flow
 * becomes the job's result.
 */
package ru.alrato.api.workers

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import kotlinx.coroutines.runBlocking

import ru.alrato.api.utils.modules.ApiUtilsFactory

/**
 * Если координаты есть, то апи пытается загрузить адрес по координатам.
 */
class WorkSendAddressFromLocation(context: Context, params: WorkerParameters): CoroutineWorker(context, params) {
    companion object {
        const val KEY_LAT = "LAT"
        const val KEY_LON = "LON"
    }

    override suspend fun doWork(): Result {
        // Float.MIN_VALUE is the smallest positive float and marks a missing key, so a real
        // coordinate equal to it is rejected as well.
        val latitude = inputData.getFloat(KEY_LAT, Float.MIN_VALUE)
        val longitude = inputData.getFloat(KEY_LON, Float.MIN_VALUE)
        // No validate of correct LAT LON
        if (longitude == Float.MIN_VALUE || latitude == Float.MIN_VALUE) { return Result.failure() }
        var result: Result = Result.success()
        runBlocking {
            ApiUtilsFactory.getInstance(applicationContext).sendUserAddressFromGeoPoint(
                latitude,
                longitude
            ).collect {
                // Each emitted item overwrites result, so the last emission decides; if the flow
                // emits nothing, result stays at success.
                result = if (it.isSuccess) {
                    Result.success()
                } else {
                    Result.failure()
                }
            }
        }
        return result
    }
}
