/*
 * Supplies Gson with the runtime type BaseRespond of a FaqData list.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken

import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.support.FaqData

class FaqInfoTypeToken : TypeToken<BaseRespond<List<out FaqData>>>()
