/*
 * Fetches a push-messaging token as a string and can delete the Firebase one. getFcmToken asks
 * Firebase Cloud Messaging when Google Play services are available and falls back to Huawei's HMS
 * otherwise. Callback-based task APIs are bridged to coroutines by blocking an IO thread on a
 * CountDownLatch for up to one minute. Failures go to ExceptionCatcher and become an empty string
 * rather than an exception.
 */
package com.alrato.full.utils

import android.content.Context
import android.util.Log

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.messaging.FirebaseMessaging
import com.huawei.hms.aaid.HmsInstanceId

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn

import ru.alrato.api.utils.ExceptionCatcher
import ru.alrato.api.utils.modules.LogUtils

object FirebaseUtils {

    @JvmStatic
    suspend fun getToken(): String = withContext(Dispatchers.IO) {
        var token: String

        // countDown runs on every path, including when the call itself throws, so the await below
        // lasts the full minute only if the listener never fires.
        val latch = CountDownLatch(1)
        token = ""

        try {
            FirebaseMessaging.getInstance().token.addOnCompleteListener {
                if (!it.isSuccessful) {
                    latch.countDown()
                    return@addOnCompleteListener
                }

                // A successful task with a null result still yields an empty string.
                token = it.result ?: ""
                latch.countDown()
            }
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
            latch.countDown()
        }

        // Wait for the listener, but no longer than a minute
        latch.await(1, TimeUnit.MINUTES)
        return@withContext token
    }

    /**
     * Emits the token, then keeps the flow open until the collector cancels, when awaitClose logs
     * the stop; an emitted "" means no token was obtained.
     */
    fun getFcmToken(context: Context): Flow<String> = callbackFlow {
        val latch = CountDownLatch(1)

        val hasGoogle = hasGoogle(context)
        if (hasGoogle) {
            FirebaseMessaging.getInstance().token.addOnCompleteListener {
                if (it.isSuccessful) {
                    trySend(it.result ?: "")
                }
                latch.countDown()
            }.addOnFailureListener {
                ExceptionCatcher.print(it)
                trySend("")
                latch.countDown()
            }.addOnCanceledListener {
                trySend("")
                latch.countDown()
            }
        } else {
            // The HMS token is fetched inside the flow's coroutine, so the latch is already
            // released when the wait below starts.
            val tokenHms = getTokenHms(context)
            trySend(tokenHms)
            latch.countDown()
        }

        latch.await(1, TimeUnit.MINUTES)

        awaitClose {
            Log.d("FirebaseUtils", "on stopped")
        }
    }.flowOn(Dispatchers.IO)

    /**
     * True only when Play services report ConnectionResult.SUCCESS; an exception during the check
     * counts as unavailable.
     */
    private suspend fun hasGoogle(context: Context) = withContext(Dispatchers.IO) {
        try {
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) ==
                    ConnectionResult.SUCCESS
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
            false
        }
    }

    @JvmStatic
    suspend fun getTokenHms(context: Context): String = withContext(Dispatchers.IO) {
        try {
            val token = HmsInstanceId.getInstance(context)
                .getToken("YOUR_HMS_APP_ID", "HCM")

            // A null token from HMS is returned as an empty string.
            return@withContext token ?: ""
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
            return@withContext ""
        }
    }

    @JvmStatic
    fun removeToken() {
        try {
            val task = FirebaseMessaging.getInstance().deleteToken()
            task.addOnSuccessListener {
                LogUtils.saveLog("FIREBASE_UTILS", "token removed")
            }.addOnFailureListener {
                ExceptionCatcher.print(it)
            }
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
        }
    }
}
