/*
 * Preserves the generic BaseRespond<PromoShareText> type at runtime so Gson can build it.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.promo.PromoShareText

internal class InviteTextRequestTypeToken : TypeToken<BaseRespond<PromoShareText>>()
