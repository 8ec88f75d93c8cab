/*
 * Plays a splash video while it resets saved profile state, reads the last known location and
 * requests promo data. Three coroutines share remembered flags: the location callback, the promo
 * job and a polling loop that waits for every flag or forces them after a timeout. When the
 * callback given to PlayerVideo runs, it reads those flags and opens either the no-connection
 * activity or the activity's own screen routing.
 */
package com.alrato.full.screens

import android.content.Intent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.alrato.full.R
import com.alrato.full.activities.ActivityNoConnection
import com.alrato.full.components.PlayerVideo
import com.alrato.full.extensions.findActivity
import com.alrato.full.extensions.rememberApiUtils
import com.alrato.full.prefs.AppVars
import com.alrato.full.prefs.MapSaves
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.utils.AppMetrics
import com.alrato.full.utils.LocationHelperFactory
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.prefs.ApiVariables
import ru.alrato.api.data.GeoPoint
import ru.alrato.api.runThread
import ru.alrato.api.utils.ExceptionCatcher
import ru.alrato.api.utils.getSettingsDataStore
import ru.alrato.api.utils.modules.LogUtils
import kotlin.math.roundToInt

@Suppress("SameParameterValue")
@Composable
fun SplashScreen() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val api = rememberApiUtils()

    val locationIsLoaded = remember { mutableStateOf(false) }
    val oldDataIsRead = remember { mutableStateOf(false) }
    val animationIsEnd = remember { mutableStateOf(false) }
    val timeOutCounter = remember { mutableLongStateOf(0L) }
    val hasApiError = remember { mutableStateOf(false) }
    // Null means the promo response has not arrived yet; any non-null value counts as loaded in
    // the polling loop.
    val hasLoginError = remember { mutableStateOf<Boolean?>(null) }
    val getPromoJob = remember { mutableStateOf<Job?>(null) }

    // animation length plus a 20% margin
    fun animationTimeout(): Int {
        val duration = DEFAULT_ANIMATION_SPEED + ANIMATION_START_DELAY.toInt()
        // With the constants below, 2500 + 200 = 2700 ms, plus 20% (540) gives 3240 ms.
        return (duration * 0.2).roundToInt() + duration
    }

    LaunchedEffect(Unit) {
        AppMetrics.Splash.onOpen()
        getPromoJob.value?.cancel()
        Variables.processExitProfile()
        SyncProtoRes.processExitProfile()
        AppVars.processExitProfile()
        MapSaves.processExitProfile()
        context.findActivity().checkLocation()

        // The catch covers only creating the helper and asking for the location; if that fails,
        // locationIsLoaded stays false until the timeout forces it.
        try {
            LocationHelperFactory.newInstance(context).run {
                getLastLocation { location ->
                    if (location != null) {
                        val point = GeoPoint(location)
                        LogUtils.saveLog("SPLASH_SCREEN", "user location $point")
                        MapSaves.getInstance().POINT_TO_FAST_MOVE = point
                        MapSaves.getInstance().POINT_TO_FAST_IS_USED = false
                        // The DataStore write is launched on the composition scope because the
                        // location callback itself cannot suspend.
                        scope.launch {
                            context.getSettingsDataStore().updateData {
                                it.toBuilder()
                                    .setLastUserPosition(point.toSettingsGeoPoint())
                                    .build()
                            }
                        }
                        ApiVariables.userPosition = point
                    }

                    // The helper is closed and the flag set even when location is null, so a
                    // missing location does not hold up the wait.
                    close()
                    locationIsLoaded.value = true
                }
            }
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
        }

        getPromoJob.value = runThread {
            // Set before the request starts, so this flag never waits on the network.
            oldDataIsRead.value = true

            val start = System.currentTimeMillis()
            val respond = api.getPromo()
            // Any unsuccessful response counts as a login error; the assignment also marks the
            // promo as loaded.
            hasLoginError.value = respond.isSuccess.not()
            // Only unknown-host and timeout statuses lead to the no-connection screen; other
            // failures go through normal routing.
            if (respond.status in listOf(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, BaseRespond.STATUS_ERROR_TIMEOUT)) {
                hasApiError.value = true
            }

            LogUtils.saveLog(
                "SPLASH_SCREEN",
                "Info loaded from ${System.currentTimeMillis() - start} ms [${hasLoginError.value}]"
            )
        }

        // wait until everything is loaded or the time is out
        runThread {
            val start = System.currentTimeMillis()
            // Each pass adds 100 to the counter, so the counter counts passes rather than measured
            // wall time.
            while (!(locationIsLoaded.value && hasLoginError.value != null && animationIsEnd.value && oldDataIsRead.value)) {
                delay(100L)
                timeOutCounter.value += 100
                // At 5000 the location and login flags are forced, with hasLoginError set to
                // false, so a promo request that has not answered yet is treated as a success.
                if (timeOutCounter.value >= TIMEOUT_TIME) {
                    locationIsLoaded.value = true
                    hasLoginError.value = false
                    LogUtils.saveLog("SPLASH_SCREEN", "time out, closing")
                    break
                }
                // The counter goes up in steps of 100, so it first exceeds 3240 on the 33rd pass,
                // at 3300.
                if (timeOutCounter.value > animationTimeout()) {
                    animationIsEnd.value = true
                    LogUtils.saveLog("SPLASH_SCREEN", "animation ended")
                }

                // Rechecked after the flag updates so the loop ends in the same pass instead of
                // waiting another 100 ms.
                if (hasLoginError.value != null && locationIsLoaded.value && animationIsEnd.value && oldDataIsRead.value) {
                    break
                }
            }

            LogUtils.saveLog("SPLASH_SCREEN", "loaded from ${System.currentTimeMillis() - start} ms")
        }
    }

    PlayerVideo(Modifier.fillMaxSize(), R.raw.main_splash_mini) {
        // The request is cancelled if still running, and hasLoginError may then still be null,
        // which falls back to false below.
        getPromoJob.value?.cancel()
        AppMetrics.Splash.onClose()
        // An unknown-host or timeout status takes precedence over the login result.
        if (hasApiError.value) {
            val intent = Intent(context, ActivityNoConnection::class.java)
            intent.putExtra("CALLED_FROM_SPLASH", true)
            context.startActivity(intent)
        } else {
            context.findActivity().processScreens(hasLoginError.value ?: false, true)
        }
    }
}

/**
 * All three values are in milliseconds.
 */
const val TIMEOUT_TIME = 5000L
const val DEFAULT_ANIMATION_SPEED = 2500
const val ANIMATION_START_DELAY = 200L
