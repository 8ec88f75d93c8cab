/*
 * Holds the immutable endpoint, secret, version and build-type values the app needs to reach its
 * API, built step by step through Builder. Each setter stores one value and returns the same
 * builder so calls can chain, and build copies the current values into a new ApiInfo that later
 * setter calls do not change. get reads the instance held in AppInitializer's config, so it
 * returns whatever was passed to AppInitializer.init, or a default built there if init has not
 * run.
 */
package com.alrato.full.config

import kotlin.jvm.JvmStatic

import ru.alrato.api.utils.modules.LogUtils

class ApiInfo private constructor(
    val apiDevUrl: String,
    val appDevSecret: String,
    val apiProdUrl: String,
    val appProdSecret: String,
    val apiVersion: String,
    val apiSecretKey: String,
    val isProdBuild: Boolean,
    val appVersion: String
) {
    /**
     * Fields keep their initial values until a setter runs; calling build more than once yields
     * separate instances with the same values.
     */
    class Builder {
        private var isProdBuild: Boolean = false
        private var apiDevUrl: String = ""
        private var apiProdUrl: String = ""
        private var appDevSecret: String = ""
        private var appProdSecret: String = ""
        private var apiVersion: String = ""
        private var apiSecretKey: String = ""
        private var appVersion: String = "4.2.36"

        fun setApiDevUrl(apiUrlDev: String): Builder {
            val builder = this
                builder.apiDevUrl = apiUrlDev
            return builder
        }

        fun setApiSecretKey(key: String): Builder {
            val builder = this
                builder.apiSecretKey = key
            return builder
        }

        fun setAppDevSecret(appSecretDev: String): Builder {
            val builder = this
                builder.appDevSecret = appSecretDev
            return builder
        }

        fun setApiVersion(apiVersion: String): Builder {
            val builder = this
                builder.apiVersion = apiVersion
            return builder
        }

        fun setApiProdUrl(apiUrlProd: String): Builder {
            val builder = this
                builder.apiProdUrl = apiUrlProd
            return builder
        }

        fun setAppProdSecret(appSecretProd: String): Builder {
            val builder = this
                builder.appProdSecret = appSecretProd
            return builder
        }

        fun setIsProdBuild(isProd: Boolean): Builder {
            val builder = this
                builder.isProdBuild = isProd
            return builder
        }

        /**
         * Unlike the other setters, this one also passes the version to LogUtils.saveLog each time
         * it is called.
         */
        fun setAppVersion(appVersion: String): Builder {
            this.appVersion = appVersion
            LogUtils.saveLog("createOrder", appVersion)

            return this
        }

        fun build(): ApiInfo {

            return ApiInfo(
                apiDevUrl = apiDevUrl,
                appDevSecret = appDevSecret,
                apiProdUrl = apiProdUrl,
                appProdSecret = appProdSecret,
                apiVersion = apiVersion,
                apiSecretKey = apiSecretKey,
                isProdBuild = isProdBuild,
                appVersion = appVersion
            )
        }
    }

    /**
     * JvmStatic lets Java callers write ApiInfo.get() without going through Companion.
     */
    companion object {
        @JvmStatic
        fun get(): ApiInfo {

           return AppInitializer.getInfo().apiInfo
        }
    }
}
