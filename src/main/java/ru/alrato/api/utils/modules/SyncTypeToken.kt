/*
 * Gives Gson the full generic type BaseRespond<SyncData> for sync responses.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.SyncData

class SyncTypeToken : TypeToken<BaseRespond<SyncData>>()
