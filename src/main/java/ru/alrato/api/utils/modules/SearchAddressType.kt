/*
 * Named Gson TypeToken that carries BaseRespond<List<SearchAddressResult>> for
 * searchAddressRequest's decoding.
 */
package ru.alrato.api.utils.modules

import com.google.gson.reflect.TypeToken
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.address.SearchAddressResult

class SearchAddressType: TypeToken<BaseRespond<List<SearchAddressResult>>>() {
}
