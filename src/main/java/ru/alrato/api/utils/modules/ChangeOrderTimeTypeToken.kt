/*
 * Gson type token for ChangeOrderTime.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken

import ru.alrato.api.data.api.change.ChangeOrderTime

class ChangeOrderTimeTypeToken : TypeToken<ChangeOrderTime>()
