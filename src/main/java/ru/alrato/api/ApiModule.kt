package ru.alrato.api

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

object ApiModule {

    /**
     * The HTTP client every call of the API layer starts from: 30-second connect and read
     * timeouts (a timeout comes back to the screens as code 3000).
     */
    @JvmStatic
    fun generateClient(): OkHttpClient.Builder = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
}
