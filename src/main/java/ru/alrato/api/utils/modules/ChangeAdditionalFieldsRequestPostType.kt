/*
 * Captures ChangeAdditionalFields as a Gson TypeToken, exposing its runtime Type.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken
import ru.alrato.api.data.api.change.ChangeAdditionalFields

class ChangeAdditionalFieldsRequestPostType : TypeToken<ChangeAdditionalFields>()
