/*
 * Wraps an ApiInfo and an app version string in an immutable object made by a chaining Builder;
 * unless setInfo is called, the builder supplies an ApiInfo built from its default values.
 */
package com.alrato.full.config

class AppConfig private constructor(
    val apiInfo: ApiInfo,
    val appVersion: String
) {
    class Builder {
        private var apiInfo: ApiInfo = ApiInfo.Builder().build()
        private var appVersion: String = "0.0.0"

        fun setAppVersion(appVersion: String): Builder {
            this.appVersion = appVersion
            return this
        }

        fun setInfo(apiInfo: ApiInfo): Builder {
            this.apiInfo = apiInfo
            return this
        }

        fun build(): AppConfig {
            return AppConfig(
                apiInfo = apiInfo,
                appVersion = appVersion
            )
        }
    }
}
