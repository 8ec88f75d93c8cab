/*
 * Runs ActivityMain's startup work. Several runThread coroutines register the FCM token, log
 * request counters every second when logging is enabled, store the last order address, load client
 * options from the cache and then the server, and save the promo code and invite text to settings.
 * Outside those coroutines, the notification channel is created and the low-memory screen may be
 * opened. Steps inside one runThread block run in sequence, so cached options are applied before
 * server options and the promo code is saved before the invite text reads it.
 */
package com.alrato.full.activities

import android.content.Intent
import com.alrato.full.handleCatchAndCollect
import com.alrato.full.noZero
import com.alrato.full.prefs.DoubleTapHandler
import com.alrato.full.prefs.MapSaves
import com.alrato.full.prefs.Variables
import com.alrato.full.utils.FirebaseUtils
import com.alrato.full.utils.yandex.YandexUtilsFactory
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.isActive
import kotlin.time.Duration.Companion.seconds
import ru.alrato.api.utils.ExceptionCatcher
import ru.alrato.api.utils.settingsDataStore
import ru.alrato.api.utils.modules.ApiUtilsFactory
import ru.alrato.api.utils.modules.LogUtils

fun ActivityMain.baseLoad() {
    runThread {
        try {
            FirebaseUtils.getFcmToken(this@baseLoad)
                .onEach { token ->
                    ApiUtilsFactory.getInstance(applicationContext).saveFcmToken(token)
                        .onEach {
                            // Both outcomes end the flow; the catch below only logs them
                            if (it.isSuccess) {
                                throw RuntimeException("Ignore")
                            } else {
                                throw IllegalArgumentException("Failed to save token")
                            }
                        }.catch {
                            ExceptionCatcher.print(it)
                        }.collect()
                }
                .retryWhen { thr, attempt ->
                    delay(1.seconds)
                    // The inner catch absorbs save errors, so only an IllegalStateException from
                    // the token flow is retried. Attempts 0 through 9 retry, allowing 11 tries in
                    // total. The one-second delay runs before every decision, even when the flow
                    // gives up.
                    thr is IllegalStateException && attempt < 10
                }.handleCatchAndCollect()
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
        }
    }

    if (ExceptionCatcher.ENABLE_LOGGING) {
        runThread {
            // The loop stops once the coroutine is cancelled, logging the counters about once per
            // second until then.
            while (this.isActive) {
                LogUtils.saveLog("DEBUG_COUNT", "items is ${YandexUtilsFactory.requestCount} decode [${YandexUtilsFactory.decodeCount}] path [${YandexUtilsFactory.pathCount}] search [${YandexUtilsFactory.searchCount}]")
                delay(1_000)
            }
        }
    }

    runThread {
        try {
            val value = apiUtils.getLastOrderAddressGeo()
            // Only a non-zero point is saved to settings, but the LiveData is posted with the
            // value either way, including a zero point.
            if (value.noZero())
                settingsDataStore.updateData {
                    it.toBuilder().setLastAddressLocation(value.toSettingsGeoPoint()).build()
                }
            MapSaves.instance.LAST_ADDRESS_POINT.postValue(value)
            // Resets the flag so the newly posted point counts as not yet used.
            MapSaves.instance.LAST_ADDRESS_POINT_IS_USED.postValue(false)
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
        }
    }
    notificationsUtils.createNotificationChannel()
    if (!deviceUtils.hasFreeMemory()) {
        // The no-memory screen opens only while this flag is unset.
        if (!DoubleTapHandler.WINDOW_NO_MEMORY_IS_SHOWED) {
            startActivity(Intent(this, ActivityNoMemory::class.java))
        }
    }

    runThread {
        cacheUtils.readClientOptions().onEach {
            Variables.instance.setClientOptions(it, this@baseLoad)
        }.handleCatchAndCollect()

        // Server options replace the cached ones and rewrite the cache. A null result leaves the
        // cached options in effect.
        apiUtils.getClientOptions().onEach {
            val value = it.result
            if (value != null) {
                Variables.instance.setClientOptions(value, this@baseLoad)
                cacheUtils.writeClientOptions(value)
            }
        }.handleCatchAndCollect()
    }

    runThread {
        apiUtils.getPromoCode().onEach {
            // A 401 response or a blank code leaves the stored promo code unchanged.
            if (it.status != 401) {
                val value = it.result
                if (value != null) {
                    if (value.promoCode.isNotBlank()) {
                        settingsDataStore.updateData { settings ->
                            settings.toBuilder().setPromocode(value.promoCode).build()
                        }
                    }
                }
            }
        }.handleCatchAndCollect()
        apiUtils.getInviteText().onEach {
            // Reads the promo code currently in settings, which the block above may have just
            // updated.
            val promocode = settingsDataStore.data.map { it.promocode }.first()
            // A null result stores an empty string, which overwrites any earlier invite text.
            val value = it.result?.getShareText(promocode) ?: ""
            settingsDataStore.updateData { settings ->
                settings.toBuilder().setInviteText(value).build()
            }
        }.handleCatchAndCollect()
    }
}
