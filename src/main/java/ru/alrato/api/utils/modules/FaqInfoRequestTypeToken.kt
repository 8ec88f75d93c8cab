/*
 * Named TypeToken subclass that keeps BaseRespond<List<FaqData>> available to Gson at runtime
 * despite generic erasure.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.support.FaqData

internal class FaqInfoRequestTypeToken : TypeToken<BaseRespond<List<FaqData>>>()
