/*
 * Gson type token for Any, so JSON decodes into generic maps, lists or primitives.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken

internal class BuildRequestPostType
    : TypeToken<Any>()
