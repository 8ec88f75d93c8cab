/*
 * Hands Gson the full type BaseRespond<ChildSeatResult> for childSeatDataRequest, keeping the type
 * argument that erasure would drop.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.ChildSeatResult

class ChildSeatDataTypeToken : TypeToken<BaseRespond<ChildSeatResult>>()
