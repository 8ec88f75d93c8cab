/*
 * Holds one address record read by Gson and turns it into display strings and into the order-side
 * AddressFrom, AddressTo and AddressData values. The mutable fields address, cityName, name and
 * fullAddress feed every formatting method, so populate, clear and updateName change what later
 * calls return. Formatting splits text on the comma divider and uses digit counts and city-name
 * matches to decide which tail of the parts is the street part. It then reorders, filters or trims
 * the remaining parts. The companion holds the dividers, the uid constants and a bracket-stripping
 * helper that needs no instance.
 */
package ru.alrato.api.data.api.address

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.api.order.AddressFrom
import ru.alrato.api.data.api.order.AddressTo
import ru.alrato.api.interfaces.IGlobalAddress
import ru.alrato.api.prefs.ApiVariables
import ru.alrato.api.utils.ExceptionCatcher
import ru.alrato.api.utils.modules.LogUtils

/**
 * fullAddress has no SerializedName, so Gson maps it by its property name; _name is read from
 * "name" and exposed non-null through the name property.
 */
open class GlobalAddressData(
    @Expose @SerializedName("unused_param_name_idef") var uid: Int,
    @SerializedName("geopoint") var geoPoint: GeoPoint = GeoPoint(),
    @SerializedName("address") var address: String,
    @SerializedName("city_name") var cityName: String,
    @SerializedName("name") private var _name: String?,
    @SerializedName("value") var valueImpl: String = "",
    var fullAddress: List<String> = listOf()

) : IGlobalAddress {

    companion object {
        /**
         * toAddressTo splits cityName on this character and takes the segment after its first
         * occurrence as the address.
         */
        const val YANDEX_DOT = "·"

        const val UID_ADDRESS_FROM = 1
        const val UID_ADDRESS_TO = 2

        // Returns the text inside a leading "[...]" block, or defaultValue when there is none
        @JvmStatic
        @JvmOverloads
        fun unparseAddress(address: String, defaultValue: String = address): String {
            try {
                // Example: "[Home] Lenina 5" matches "[Home]" and returns "Home", while "Lenina 5"
                // has no match and returns defaultValue, which is the input itself unless given.
                // The pattern is greedy, so "[a] [b]" gives "a] [b".
                return if (Regex("^\\[.*]").findAll(address).firstOrNull()?.value?.isNotBlank() == true) {
                    Regex("^\\[.*]").findAll(address).firstOrNull()?.value?.drop(1)?.dropLast(1)
                        ?: defaultValue
                } else defaultValue
            } catch (e: Exception) {
                // Any regex failure is logged and falls through to defaultValue.
                ExceptionCatcher.print(e)
            }
            return defaultValue
        }

        /**
         * All splitting and joining in this class uses this two-character divider, so a comma
         * without a following space does not split a part.
         */
        const val ADDRESS_STRING_DIVIDER_COMMA = ", "
        const val ADDRESS_STRING_DIVIDER_DOT = " · "

        /**
         * Sample instance built through the primary constructor with an empty name and default
         * valueImpl and fullAddress.
         */
        @JvmStatic
        val DEBUG: GlobalAddressData = GlobalAddressData(0, GeoPoint(), "Some", "1072", "")
    }

    /**
     * Four-argument form used by subclasses; name becomes the empty string.
     */
    constructor(uid: Int, geoPoint: GeoPoint, address: String, cityName: String) : this(uid, geoPoint, address, cityName, "")


    override fun isNotBlank(): Boolean {
        return super.isNotBlank()
    }

    /**
     * Callers always get a string: a null name from JSON reads as empty, while toAddressFrom still
     * passes the raw nullable _name.
     */
    val name get() = _name.orEmpty()

    fun updateName(newName: String) {
        this._name = newName
    }

    /**
     * Copies only location fields; name, uid, valueImpl and fullAddress keep this instance's
     * values.
     */
    override fun populate(anotherData: GlobalAddressData) {
        this.geoPoint = anotherData.geoPoint
        this.address = anotherData.address
        this.cityName = anotherData.cityName
    }

    /**
     * The last two comma parts become the street part and all earlier parts, reversed, the region.
     * Example: "Russia, Moscow, Lenina, 5" gives "Lenina, 5, Moscow, Russia" by default. Two or
     * fewer parts come back unchanged whatever the flags, and needOnlyRegion wins when both flags
     * are set.
     */
    fun convertAddressString(address: String, needOnlyAddress: Boolean = false,
                             needOnlyRegion: Boolean = false): String {
        val fromRawList = address.split(ADDRESS_STRING_DIVIDER_COMMA)
        LogUtils.saveLog("attachData", "convertAddressString -> fromRawList = [$fromRawList]")

        return if (fromRawList.size > 2) {
            val addressList = fromRawList.takeLast(2)
            LogUtils.saveLog("attachData", "convertAddressString -> " +
                    "fromRawList = [$fromRawList], addressList = [$addressList]")
            val countryRegionList = fromRawList.dropLast(2).reversed()
            when {
                needOnlyRegion -> countryRegionList.joinToString(ADDRESS_STRING_DIVIDER_COMMA)
                needOnlyAddress -> addressList.joinToString(ADDRESS_STRING_DIVIDER_COMMA)
                else -> (addressList + countryRegionList).joinToString(ADDRESS_STRING_DIVIDER_COMMA)
            }
        } else address
    }

    /**
     * An empty last string also counts as digits, since all over no characters is true.
     */
    fun isLastElementDigit(list: List<String>): Boolean {
        return if (list.isNotEmpty()) {
            list.last().all { it.isDigit() }
        } else false
    }

    /**
     * JvmName keeps this getter from clashing on the JVM with the explicit getAddressWithoutCity
     * method.
     */
    @get:JvmName("addressWithoutCity")
    val addressWithoutCity: String get() = getAddressWithoutCity()

    fun getAddressWithoutCity(): String {
        // An address made mostly of digits is treated as a name-only entry
        val isAddressContainsName = (address.count { it in '0'..'9' } * 2 >= address.length) && name.isNotBlank()
        if (isAddressContainsName) return name.trim()

        if (cityName.isNotBlank() && address.contains(cityName)) {
            val addressParts = address.split(ADDRESS_STRING_DIVIDER_COMMA)
            // A single part that contains the city falls through to the trimmed address.
            if (addressParts.size > 1) {
                // Skip the leading parts that still contain the city name
                val addressList: List<String> = buildList {
                    // Once a part without the city is seen, every later part is kept, even one
                    // naming the city again.
                    var isStartAdding = false

                    addressParts.forEach {
                        if (!isStartAdding) {
                            if (!it.contains(cityName)) {
                                isStartAdding = true
                                add(it)
                            }
                        } else {
                            add(it)
                        }
                    }
                }
                // The kept parts are returned only if some part holds a digit, for example
                // cityName "Moscow" and address "Moscow, Tverskaya, 7" give "Tverskaya, 7";
                // otherwise the last fullAddress entries are used.
                if (addressList.isNotEmpty()) {
                    addressList.forEach {
                        it.forEach { char ->
                            if (char in '0'..'9') {
                                return addressList.joinToString(ADDRESS_STRING_DIVIDER_COMMA).trim()
                            }
                        }
                    }
                }
                return if (fullAddress.size > 1) {
                    "${fullAddress[fullAddress.size - 2]}$ADDRESS_STRING_DIVIDER_COMMA${fullAddress.last()}".trim()
                } else {
                    fullAddress.lastOrNull()?.trim() ?: address.trim()
                }
            }
            return address.trim()
        } else {
            // Any digit in an address that does not contain the city returns that address trimmed.
            address.forEach {
               if (it in '0'..'9') return address.trim()
            }

            if (fullAddress.size > 1) {
                var addressList = listOf(
                    fullAddress[fullAddress.size - 2],
                    fullAddress.last()
                )
                // Only the first comma part of cityName is compared, and only exact matches are
                // dropped. Example: fullAddress ending "Moscow", "Tverskaya" with cityName
                // "Moscow, Russia" returns "Tverskaya".
                val cityOnlyName = cityName.split(ADDRESS_STRING_DIVIDER_COMMA)[0]
                val updated = addressList.filter { it != cityOnlyName }
                if (updated.size == addressList.size) {
                    return "${fullAddress[fullAddress.size - 2]}$ADDRESS_STRING_DIVIDER_COMMA${fullAddress.last()}"
                }
                if (updated.isNotEmpty()) {
                    if (updated.size > 1) {
                        return "${updated[updated.size - 2]}$ADDRESS_STRING_DIVIDER_COMMA${updated.last()}"
                    }
                    return updated.first().trim()
                }
                // Both tail entries equal the city, so the last one is used.
                return fullAddress.last().trim()
            }

            // With at most one fullAddress entry, name and address are joined, skipping blanks and
            // an address identical to name.
            return mutableListOf<String>().apply {
                if (name.isNotBlank()) add(name)
                if (address.isNotBlank() && name != address) add(address)
            }.joinToString(ADDRESS_STRING_DIVIDER_COMMA).trim()
        }
    }

    /**
     * Works like convertAddressString but by list size: it splits when there are more than three
     * entries, or more than two with an all-digit last entry. The tail is three entries when the
     * last contains the keyword checked below, else two. Example: [Russia, Moscow, Tverskaya, 7]
     * gives "Tverskaya, 7, Moscow, Russia".
     */
    fun convertAddressArray(fullAddress: List<String>,
                            needOnlyAddress: Boolean = false, needOnlyRegion: Boolean = false): String {
        LogUtils.saveLog("attachData", "convertAddressArray -> fullAddress = [$fullAddress]")
        val lastElementIsDigit = isLastElementDigit(fullAddress)
        return if (fullAddress.size > 3
            || lastElementIsDigit && fullAddress.size > 2) {
            var addressList =
                if (fullAddress.last().contains("подъезд")) fullAddress.takeLast(3)
                else fullAddress.takeLast(2)
            LogUtils.saveLog("attachData", "convertAddressArray -> fullAddress = [$fullAddress], " +
                    "addressList = [$addressList]")
            val countryRegionList = fullAddress.dropLast(addressList.size).reversed()
            LogUtils.saveLog("attachData", "convertAddressArray -> countryRegionList = " +
                    "[$countryRegionList], fullAddress = [$fullAddress]")
            when {
                needOnlyRegion -> {
                    // Region output drops entries matching these street and district keywords,
                    // case-insensitively, and removes repeats.
                    val regex = Regex("округ|улиц|проспект|переулок|пер\\.|ул\\.",
                        RegexOption.IGNORE_CASE)
                    return countryRegionList.filter { !it.contains(regex) }
                        .distinct().joinToString(ADDRESS_STRING_DIVIDER_COMMA)
                }
                needOnlyAddress -> addressList.joinToString(ADDRESS_STRING_DIVIDER_COMMA)
                else -> (addressList + countryRegionList).joinToString(ADDRESS_STRING_DIVIDER_COMMA)
            }
        } else {
            // Short lists ignore both flags, stay in order when the last entry holds a digit and
            // are otherwise reversed; an empty list gives an empty string.
            return if (fullAddress.isNotEmpty() && fullAddress.last().any { it.isDigit() }) {
                fullAddress.joinToString(ADDRESS_STRING_DIVIDER_COMMA)
            } else {
                fullAddress.reversed().joinToString(ADDRESS_STRING_DIVIDER_COMMA)
            }
        }
    }



    override val addressExt: String
        get() = address

    /**
     * A multi-part cityName yields its first part; a single part is used unless the address is
     * mostly digits or the city holds a keyword below.
     */
    fun getCityNameClean(): String {
        return if (cityName.isNotBlank()) {
            val cityFromRawList = cityName.split(ADDRESS_STRING_DIVIDER_COMMA)
            if (cityFromRawList.size < 2) {
                // Same mostly-digits test as getAddressWithoutCity; the last two fullAddress
                // entries, the last one, or an empty string are returned instead.
                val isAddressWithoutCity = (address.count { it in '0'..'9' } * 2 >= address.length)

                if (isAddressWithoutCity) {
                    return if (fullAddress.size > 1) {
                        "${fullAddress[fullAddress.size - 2]}$ADDRESS_STRING_DIVIDER_COMMA${fullAddress.last()}"
                    }
                    else try { fullAddress.last() } catch (e: Exception) { "" }
                }

                // Commas are stripped so a trailing or unspaced comma reaches neither the keyword
                // check nor the result.
                val normalCity = cityName
                    .replace(ADDRESS_STRING_DIVIDER_COMMA, "")
                    .replace(",", "")

                val unsuitedRegex =
                    Regex("район|республика|область|край|округ|подъезд|улиц|проспект|переулок|пер\\.|ул\\.|к\\.|д\\.")
                // A match on these region or street keywords prefers the second fullAddress entry
                // when there is one.
                if (unsuitedRegex.containsMatchIn(normalCity)) {
                    if (fullAddress.size > 1) fullAddress[1] else normalCity
                } else normalCity
            } else {
                cityFromRawList[0]
            }
        } else {
            // A blank cityName falls back to fullAddress[1], then fullAddress[0], then an empty
            // string.
            if (fullAddress.size > 1) fullAddress[1]
            else try { fullAddress[0] } catch (e: Exception) { "" }
        }
    }

    override fun toAddressFrom(comment: String): AddressFrom {
        return AddressFrom(address, cityName, comment, geoPoint, _name)
    }

    /**
     * Local copies let address, cityName and name be rewritten for the result without changing
     * this instance.
     */
    override fun toAddressTo(): AddressTo {
        val address = address

        var cityName = cityName
        var name = name

        var addressResult: String = address

        // City names of the form "<name> · <city, region>" carry the real address after the dot
        if (cityName.contains(YANDEX_DOT)) {
            // Example: cityName "Cafe · Moscow, Tverskaya 7" sets addressResult to " Moscow,
            // Tverskaya 7", name to the original address and cityName to "Moscow".
            addressResult = cityName.split(YANDEX_DOT).getOrNull(1).orEmpty()
            if (addressResult.isNotBlank()) {
                name = address
                cityName = addressResult.trim().split(ADDRESS_STRING_DIVIDER_COMMA).run {
                    if (this.isNotEmpty()) this.first() else ApiVariables.userAddress.cityName
                }
            } else {
                // A dot with nothing after it takes the city from ApiVariables.userAddress.
                cityName = ApiVariables.userAddress.cityName
                addressResult = address
            }
        } else {
            addressResult = address
        }
        // When removing the city leaves under four characters, the instance name replaces the
        // address. Example: "Moscow, 1" minus "Moscow" leaves ", 1", three characters.
        if (addressResult.replace(cityName, "").length < 4) {
            addressResult = this.name
        }

        // Gson leaves fullAddress null when the answer has none, past the Kotlin default.
        @Suppress("USELESS_ELVIS")
        return AddressTo(
            addressResult.trim(), cityName.trim(), geoPoint, name, fullAddress ?: listOf()
        )
    }

    override fun toAddressFrom(): AddressFrom {
        return toAddressFrom("")
    }

    /**
     * Blank when either address or cityName is blank; name and geoPoint are not checked.
     */
    override fun isBlank(): Boolean {
        return this.address.isBlank() || this.cityName.isBlank()
    }

    /**
     * Resets only location fields; name, uid, valueImpl and fullAddress are kept.
     */
    override fun clear() {
        this.address = ""
        this.geoPoint = GeoPoint()
        this.cityName = ""
    }

    override fun toAddressData(): AddressData {
        return AddressData(geoPoint, address, cityName)
    }

    override fun toString(): String {
        return "GlobalAddressData(uid=$uid, geoPoint=$geoPoint, address='$address', cityName='$cityName', valueImpl='$valueImpl')"
    }

    /**
     * Falls back to the raw address when the name is blank or null.
     */
    val visibleUserAddress: String
        get() = name.ifBlank { address }
}
