/*
 * Stores the client options from a response in the Variables singleton with the context, then
 * writes them to the cache.
 */
package com.alrato.full.screens.order

import android.content.Context

import com.alrato.full.prefs.Variables

import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.options.ClientOptions
import ru.alrato.api.utils.modules.CacheUtils

suspend fun writeClientOptions(
    respond: BaseRespond<ClientOptions>,
    context: Context,
    cacheUtils: CacheUtils
) {
    val result = respond.result
    // A response with a null result leaves both stores untouched.
    if (result != null) {
        Variables.Companion.getInstance().setClientOptions(result, context)
        cacheUtils.writeClientOptions(result)
    }
}
