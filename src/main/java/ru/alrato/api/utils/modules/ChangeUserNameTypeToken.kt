/*
 * Gson type token for BaseRespond<String>.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken

import ru.alrato.api.data.api.BaseRespond

class ChangeUserNameTypeToken : TypeToken<BaseRespond<String>>()
