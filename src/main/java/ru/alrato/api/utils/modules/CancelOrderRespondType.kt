/*
 * Gson type token for a BaseRespond whose result is a plain String.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken

import ru.alrato.api.data.api.BaseRespond

internal class CancelOrderRespondType
    : TypeToken<BaseRespond<String>>()
