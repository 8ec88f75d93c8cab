/*
 * Wraps a Gson-parsed geocoder reply and turns its first feature member into address strings.
 * Every builder reads only that first member, and returns an empty list or an empty YSimpleItem
 * when there is none. The nested model getters substitute defaults for missing JSON, so chains
 * such as response.collection.featureMember never meet null. Description text is split on ", " and
 * then cleaned by filterOutRegions, while component lists are picked by their kind constants.
 */
package ru.alrato.api.data.yandex

import com.google.gson.annotations.SerializedName

import ru.alrato.api.utils.modules.LogUtils

data class YCallResponse(
    @SerializedName("response")
    private val _response: YResponse? = null
) {
    val response: YResponse get() = this._response ?: YResponse(null)

    /**
     * Parses the found-count string, so "12" gives 12 and a blank or non-numeric value gives 0.
     */
    val itemsCount: Int     get() = response.collection.metadata.respData.resFounded.toIntOrNull() ?: 0

    val addressData: String get() = response.collection.featureMember.firstOrNull()?.geoObject?.name ?: ""

    /**
     * Drops every part that contains any of the three excluded substrings, ignoring case; parts
     * that match none keep their original order.
     */
    private fun filterOutRegions(regions: List<String>): List<String> {
        val exclude = listOf(REGION, AREA_RU, REPUBLIC)
        return regions.filter { region ->
            exclude.none { region.contains(it, true) }
        }
    }

    fun buildFullAddressDescription(): List<String>  {
        val currentItem = response.collection.featureMember.firstOrNull() ?: return listOf()

        val seq = currentItem.geoObject.description.split(", ").toMutableList()
        val components = currentItem.geoObject.metaDataProperty.geocoderMetaData.address.components

        // Without components the description is used as is, capped at two parts: [A, B, C, D]
        // becomes [A, B].
        if (components.isEmpty()) {
            if (seq.size < 3)
                return filterOutRegions(seq)

            // keep only the first two description parts
            return filterOutRegions(seq.take(2))
        }

        val countryName = components.firstOrNull { listOf(COUNTRY).contains(it.kind) }?.name ?: ""
        // Removes only the first part equal to the country name; an empty name removes nothing
        // unless an empty part exists.
        seq.remove(countryName)

        // With two or more parts left the order is reversed, so description "A, B, C" with country
        // "C" returns [B, A].
        if (seq.size > 1)
            return filterOutRegions(seq.reversed())

        // fall back to the address components
        return filterOutRegions(components.filter {
            listOf(PROVINCE, LOCALITY, STREET, HOUSE, RAILWAY_STATION, ROUTE).contains(it.kind) }.map { it.name })
    }

    fun buildFullAddressComponents(): List<String>  {
        val currentItem = response.collection.featureMember.firstOrNull() ?: return listOf()
        val components = currentItem.geoObject.metaDataProperty.geocoderMetaData.address.components

        if (components.isEmpty())
            return listOf()

        return components.filter { listOf(PROVINCE, LOCALITY, STREET, HOUSE).contains(it.kind) }.map { it.name }
    }

    fun buildSimpleAddress(): YSimpleItem {
        val currentItem = response.collection.featureMember.firstOrNull() ?: return YSimpleItem()
        val components = currentItem.geoObject.metaDataProperty.geocoderMetaData.address.components

        if (components.isEmpty())
            return YSimpleItem()

        val street = findStreetComponent(components)
        val house = components.firstOrNull { it.kind == HOUSE }?.name ?: ""
        val loc = components.firstOrNull { it.kind == LOCALITY }?.name ?: ""
        // If no street text can be built, the locality name is tried as the street instead; street
        // "X" with house "5" gives "X, 5".
        val addr = buildStreet(street, house, components).ifBlank {
            buildStreet(components.firstOrNull { it.kind == LOCALITY }?.name ?: "", house, components)
        }

        return YSimpleItem(loc, addr, currentItem.geoObject.geoPoint.toGeoPoint())
    }

    private fun buildStreet(street: String, house: String, components: List<YComponentItem>): String =
        if (street.isNotBlank()) if (house.isNotBlank()) "$street, $house" else street else (components.firstOrNull { it.kind == VEGETATION }?.name ?: "")


    private fun hasSnt(name: String?): Boolean {
        if (name.isNullOrBlank()) return false
        return listOf(VILLAGE_DER, VILLAGE_POSE, VILLAGE_POS, VILLAGE_SNT)
            .any { word -> name.contains(word, ignoreCase = true)}
    }

    /**
     * Lookup order is the first street, then the last locality only when hasSnt accepts it, then
     * the last district, area and hydro, and otherwise an empty string.
     */
    private fun findStreetComponent(components: List<YComponentItem>): String {
        components.firstOrNull { it.kind == STREET }?.name?.let { return it }

        val loc2 = components.lastOrNull { it.kind == LOCALITY }?.name
        LogUtils.saveLog("BuildComponentImpl", "[$loc2]")
        if (hasSnt(loc2)) return loc2!!

        components.lastOrNull { it.kind == DISTRICT }?.name?.let { return it }
        components.lastOrNull { it.kind == AREA }?.name?.let { return it }
        components.lastOrNull { it.kind == HYDRO }?.name?.let { return it }

        return ""
    }

    companion object {
        const val ROUTE = "route"
        const val VEGETATION = "vegetation"

        const val COUNTRY = "country"

        const val AREA_RU = "област"
        const val AREA = "area"

        const val RAILWAY_STATION = "railway_station"

        const val VILLAGE_DER = "деревн"
        const val VILLAGE_POS = "посёлок"
        const val VILLAGE_POSE = "поселок"
        const val VILLAGE_SNT = "СНТ "

        const val STREET = "street"
        const val HOUSE = "house"
        const val LOCALITY = "locality"
        const val HYDRO = "hydro"

        const val DISTRICT = "district"
        const val PROVINCE = "province"
        const val REGION = "край"
        const val REPUBLIC = "республик"
    }
}
