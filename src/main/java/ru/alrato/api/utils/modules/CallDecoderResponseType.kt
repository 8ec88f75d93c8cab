/*
 * Gson type token used to decode a JSON body into YCallResponse.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken

import ru.alrato.api.data.yandex.YCallResponse

internal class CallDecoderResponseType
    : TypeToken<YCallResponse>()
