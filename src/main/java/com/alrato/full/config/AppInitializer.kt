/*
 * Stores the app-wide AppConfig; init also hands ApiVariables either the prod or the dev URL and
 * secret, chosen by isProdBuild.
 */
package com.alrato.full.config

import kotlin.jvm.JvmStatic

import ru.alrato.api.prefs.ApiVariables

object AppInitializer {

    private var appInfo: AppConfig? = null

    @JvmStatic
    fun init(appInfo: AppConfig) {
        this.appInfo = appInfo

        val apiInfo = appInfo.apiInfo

        val apiUrl: String
        val apiSecret: String

        if (apiInfo.isProdBuild) {
            apiUrl = apiInfo.apiProdUrl
            apiSecret = apiInfo.appProdSecret
        } else {
            apiUrl = apiInfo.apiDevUrl
            apiSecret = apiInfo.appDevSecret
        }

        // The version passed on is ApiInfo's appVersion, not AppConfig's own appVersion field.
        ApiVariables.init(
            apiUrl = apiUrl,
            apiSecret = apiSecret,
            apiVersion = apiInfo.apiVersion,
            secretKey = apiInfo.apiSecretKey,
            appVersion = apiInfo.appVersion
        )
    }

    @JvmStatic
    fun getInfo(): AppConfig {
        // If init has not run, builds and stores a default config under a lock, checking appInfo
        // again first; this path never calls ApiVariables.init, and a later init replaces the
        // stored default.
        return appInfo ?: synchronized(this) {
            appInfo ?: AppConfig.Builder().build().also {
                appInfo = it
            }
        }
    }
}
