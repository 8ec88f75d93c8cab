/*
 * Starts an OkHttp request for a URL with Accept and User-Agent defaults, then the caller's
 * headers. When needAuth is set, it adds an Authorization header read from stored settings.
 */
package ru.alrato.api.utils.modules

import kotlinx.coroutines.flow.first

import okhttp3.Request

internal suspend fun ApiUtilsFactory.buildRequestBuilder(
    url: String,
    headers: Map<String, String>,
    needAuth: Boolean
): Request.Builder {
    val requestBuilder = Request.Builder().url(url = url)
        .header("Accept", value = apiVersion)
        .header("User-Agent", value = deviceAgent)
        .header("user-agent", value = deviceAgent)
    // header() replaces same-named values, so caller entries override the defaults.
    headers.forEach { requestBuilder.header(it.key, it.value) }
    if (needAuth) {
        val tokenFlow = TokenMappingFlow(upstream = dataStore.data)
        val token = tokenFlow.first()
        LogUtils.saveLog(
            methodTag = "buildRequest",
            data = "Calling [$url] with auth token"
        )
        // A null stored token makes !! throw.
        requestBuilder.header("Authorization", value = token!!)
    }
    return requestBuilder
}
