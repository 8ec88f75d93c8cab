package com.alrato.full

import com.alrato.full.config.AppInitializer
import com.alrato.full.config.apiInfo
import com.alrato.full.config.appConfig
import com.alrato.full.config.devSecret
import com.alrato.full.config.devUrl
import dagger.hilt.android.HiltAndroidApp
import ru.alrato.api.prefs.ApiVariables

/**
 * The application: Hilt's root component (Hilt_BibiApp) and the app's config. The taxi server's
 * address, its secret and the geocoder's and AI service's addresses are settings (system
 * properties), so that a run points them at the server it uses.
 */
@HiltAndroidApp
class BibiApp : Hilt_BibiApp() {

    override fun onCreate() {
        super.onCreate()
        AppInitializer.init(appConfig {
            apiInfo {
                devUrl { System.getProperty(API_URL, "http://localhost:8080/api/") }
                devSecret { System.getProperty(APP_SECRET, "") }
            }
        })
        ApiVariables.GEOCODER_URL = System.getProperty(GEOCODER_URL, ApiVariables.GEOCODER_URL)
        ApiVariables.AI_URL = System.getProperty(AI_URL, ApiVariables.AI_URL)
    }

    companion object {
        const val API_URL = "taxi.api.url"
        const val APP_SECRET = "taxi.app.secret"
        const val GEOCODER_URL = "taxi.geocoder.url"
        const val AI_URL = "taxi.ai.url"
    }
}
