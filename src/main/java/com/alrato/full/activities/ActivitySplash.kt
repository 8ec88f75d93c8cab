/*
 * Shows a full-screen splash video while it loads the user's last location and a promo response in
 * parallel, then routes on from the PlayerVideo callback. Four flags record progress: the location
 * callback, the promo job and a polling loop each set some of them. That loop checks them every
 * 100 ms and forces them after fixed limits, so the flags are settled even if location or the
 * network never answers. The callback reads `hasApiError` and `hasLoginError` to choose between
 * the no-connection screen and `processScreens`.
 */
package com.alrato.full.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import com.alrato.full.R
import com.alrato.full.base.BaseActivity
import com.alrato.full.components.PlayerVideo
import com.alrato.full.prefs.AppVars
import com.alrato.full.prefs.MapSaves
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.AndroidTheme
import com.alrato.full.utils.AppMetrics
import com.alrato.full.utils.LocationHelperFactory
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.prefs.ApiVariables
import ru.alrato.api.utils.CommonUtils
import ru.alrato.api.utils.ExceptionCatcher
import ru.alrato.api.utils.getSettingsDataStore
import ru.alrato.api.utils.modules.LogUtils

@SuppressLint("CustomSplashScreen")
class ActivitySplash : BaseActivity() {

    private var animationIsEnd = false
    private var locationIsLoaded = false
    private var oldDataIsRead = false
    /**
     * Stays null until the promo request returns or the wait loop times out; null is read as false
     * when navigating.
     */
    var hasLoginError: Boolean? = null
    var hasApiError = false
    /**
     * Milliseconds counted by the wait loop, in steps of 100 rather than measured clock time.
     */
    private var timeOutCounter = 0L
    var getPromoJob: Job? = null

    companion object {

        const val ANIMATION_START_DELAY = 200L
        const val DEFAULT_ANIMATION_SPEED = 2500
        const val TIMEOUT_TIME = 5000L

        // Full animation length (start delay included) plus a 20% margin
        val ANIMATION_TIMEOUT: Int
            get() {
                val animationTime = DEFAULT_ANIMATION_SPEED + ANIMATION_START_DELAY.toInt()
                // Worked: 2500 + 200 = 2700 ms, plus round(540.0) = 540, gives 3240 ms.
                return (animationTime * 0.2).roundToInt() + animationTime
            }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppMetrics.Splash.onOpen()
        try {
            // The display cutout mode field only exists from API 28 (P), hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val lp = window.attributes
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        } catch (ex: Exception) {
            ExceptionCatcher.print(ex)
        }
        CommonUtils.hideNavigation(this@ActivitySplash)
        CommonUtils.hideStatusBar(this@ActivitySplash)

        Variables.processExitProfile()
        SyncProtoRes.processExitProfile()
        AppVars.processExitProfile()
        MapSaves.processExitProfile()

        setContent {
            AndroidTheme {
                // The trailing lambda cancels the promo job, so a request still in flight does not
                // keep running after the splash routes away. If no response has set
                // `hasLoginError` yet, it counts as no login error.
                PlayerVideo(modifier = Modifier.fillMaxSize(), resourceToPlay = R.raw.main_splash_mini) {
                    getPromoJob?.cancel()
                    AppMetrics.Splash.onClose()
                    if (hasApiError) {
                        val errorIntent = Intent(this@ActivitySplash, ActivityNoConnection::class.java)
                        errorIntent.putExtra("CALLED_FROM_SPLASH", true)
                        startActivity(errorIntent)
                        finish()
                    } else {
                        processScreens(hasLoginError ?: false)
                    }
                }
            }
        }

        checkLocation()
        try {
            val nLocationHelper = LocationHelperFactory.newInstance(this@ActivitySplash)
            // The callback runs for both a found and a missing location; either way it closes the
            // helper and marks location as loaded.
            nLocationHelper.getLastLocation { location ->
                if (location != null) {
                    val userPosition = GeoPoint(location)
                    LogUtils.saveLog("SPLASH_SCREEN", "user location $userPosition")
                    val mapSaves = MapSaves.getInstance()
                    mapSaves.POINT_TO_FAST_MOVE = userPosition
                    mapSaves.POINT_TO_FAST_IS_USED = false
                    // The settings write is launched asynchronously in the activity's lifecycle
                    // scope, while `ApiVariables.userPosition` is set at once.
                    lifecycleScope.launch {
                        getSettingsDataStore(this@ActivitySplash).updateData {
                            it.toBuilder().setLastUserPosition(userPosition.toSettingsGeoPoint()).build()
                        }
                    }
                    ApiVariables.userPosition = userPosition
                }
                // If creating the helper or requesting the location throws, this line is never
                // reached and only the timeout sets `locationIsLoaded`.
                nLocationHelper.close()
                locationIsLoaded = true
            }
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
        }

        getPromoJob = runThread {
            // Set as soon as the job starts, before the request finishes.
            oldDataIsRead = true
            val s1 = System.currentTimeMillis()
            val nPromoResp = apiUtils.getPromo()
            hasLoginError = nPromoResp.isSuccess.not()
            // Only unknown-host and timeout statuses route to the no-connection screen; other
            // failures only mark a login error.
            if (nPromoResp.status in listOf(BaseRespond.STATUS_ERROR_UNKNOWN_HOST, BaseRespond.STATUS_ERROR_TIMEOUT)) {
                hasApiError = true
            }
            LogUtils.saveLog("SPLASH_SCREEN", "Info loaded from ${System.currentTimeMillis() - s1} ms [$hasLoginError]")
        }

        runThread {
            val s1 = System.currentTimeMillis()
            // Exits once all four flags are set; `animationIsEnd` is set only inside this loop.
            while (!(hasLoginError != null && locationIsLoaded && animationIsEnd && oldDataIsRead)) {
                delay(100)
                timeOutCounter += 100
                // At 5000 ms (50 iterations) the missing results are forced: location counts as
                // loaded and there is no login error.
                if (timeOutCounter >= TIMEOUT_TIME) {
                    locationIsLoaded = true
                    hasLoginError = false
                    LogUtils.saveLog("SPLASH_SCREEN", "time out, closing")
                    break
                }
                // Passes 3240 ms at the 3300 ms tick, so it fires before the 5000 ms timeout.
                if (timeOutCounter > ANIMATION_TIMEOUT) {
                    animationIsEnd = true
                    LogUtils.saveLog("SPLASH_SCREEN", "animation ended")
                }
            }
            LogUtils.saveLog("SPLASH_SCREEN", "loaded from ${System.currentTimeMillis() - s1} ms")
        }
    }

}
