/*
 * Turns a typed query into a sorted list of address suggestions using the MapKit online search
 * manager. Both public search overloads call the private search, which runs on the UI thread and
 * asks the shared suggest session for hints inside a box around the center. observe turns those
 * hints into AddressSearchDataExt items. searchMergingSuggestions then submits a full search for
 * the same query at the same point, appends business results, removes duplicates and sorts through
 * SortUtils before invoking the callback once. Either stage hands an empty list to the callback on
 * error, so a failed full search also discards the suggestions already parsed.
 */
package com.alrato.full.utils.yandex

import com.alrato.full.data.AddressSearchDataExt
import com.alrato.full.data.AllPolylineData
import com.alrato.full.extensions.convertToAddress
import com.alrato.full.extensions.runOnUiThread
import com.alrato.full.toGeoPoint
import com.alrato.full.toPoint
import com.alrato.full.utils.SortUtilsFactory
import com.alrato.full.utils.factory.SortUtils
import com.alrato.full.utils.factory.YandexUtils
import com.yandex.mapkit.geometry.BoundingBox
import com.yandex.mapkit.geometry.Geometry
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.search.BusinessObjectMetadata
import com.yandex.mapkit.search.Response
import com.yandex.mapkit.search.SearchFactory
import com.yandex.mapkit.search.SearchManager
import com.yandex.mapkit.search.SearchManagerType
import com.yandex.mapkit.search.SearchOptions
import com.yandex.mapkit.search.Session
import com.yandex.mapkit.search.SuggestOptions
import com.yandex.mapkit.search.SuggestResponse
import com.yandex.mapkit.search.SuggestSession
import com.yandex.runtime.Error
import ru.alrato.api.data.CurrentOrderMiniData
import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.api.address.AddressData
import ru.alrato.api.prefs.ApiVariables
import ru.alrato.api.utils.modules.LogUtils

class YandexIosSearch private constructor(): YandexUtils {

    companion object {
        @Volatile
        private var instance: YandexUtils? = null

        @JvmStatic
        fun getInstance(): YandexUtils {
            return instance ?: synchronized(this) { instance ?: YandexIosSearch().also { instance = it } }
        }

        private const val TAG = "YANDEX_IOS_SEARCH"
        /**
         * Half-width of the suggest box in degrees, so the box is 0.4° by 0.4°; for a center of
         * (55.75, 37.62) it spans (55.55, 37.42) to (55.95, 37.82).
         */
        private const val BOX_SIZE = 0.2
        const val USE_OLD_SORT = true
    }

    /**
     * Created on first use; the suggest session and every full search come from this one online
     * manager, shared by all callers of the singleton.
     */
    private val manager: SearchManager by lazy {
        SearchFactory.getInstance()
                .createSearchManager(SearchManagerType.ONLINE)
    }

    /**
     * Default options, reused by every suggest request.
     */
    private val searchOptions = SuggestOptions()
    private val suggestSession: SuggestSession by lazy { manager.createSuggestSession() }
    /**
     * Holds the latest full-search session, keeping it referenced while its response is pending;
     * each new search replaces it.
     */
    private var searchSession: Session? = null
    private val sortUtils: SortUtils = SortUtilsFactory.getInstance()


    /**
     * Java's \d matches only the ASCII digits 0-9, so "Тверская 7" gives true and "Тверская"
     * false; observe uses this to choose between building an item from the split text and
     * converting the item with convertToAddress.
     */
    fun String.containsDigitRegex(): Boolean {
        val containsDigits = Regex("\\d").containsMatchIn(this)
        return containsDigits
    }

    /**
     * The initializer argument is not passed on; the GeoPoint is converted to a MapKit Point and
     * the private search does all the work.
     */
    override fun search(text: String, mapPoint: GeoPoint, initializer: String, onAddressesLoaded: (list: List<AddressSearchDataExt>) -> Unit) {
        search(text, mapPoint.toPoint()) { onAddressesLoaded.invoke(it) }
    }

    override fun buildPath(orderMiniData: CurrentOrderMiniData, onLoaded: (list: AllPolylineData?) -> Unit) {
        TODO("Not yet implemented")
    }

    override fun buildPath(from: GeoPoint, to: GeoPoint, centered: List<GeoPoint>, onLoaded: (list: AllPolylineData?) -> Unit) {
        TODO("Not yet implemented")
    }

    override fun decode(point: GeoPoint, initializer: String, onAddressesLoaded: (item: AddressData?) -> Unit) {
        TODO("Not yet implemented")
    }

    /**
     * Same path as the GeoPoint overload without the conversion; initializer is ignored here too.
     */
    override fun search(query: String, center: Point, initializer: String, onAddressesLoaded: (items: List<AddressSearchDataExt>) -> Unit) {
        search(query, center) { onAddressesLoaded.invoke(it) }
    }

    override fun decode(point: Point, initializer: String, onAddressesLoaded: (item: AddressData?) -> Unit) {
        TODO("Not yet implemented")
    }

    /**
     * Runs the two-stage lookup: suggestions first, then a full search that merges into them, with
     * onAddressesLoaded called once at the end of the chain.
     */
    private fun search(query: String, center: Point, onAddressesLoaded: (items: List<AddressSearchDataExt>) -> Unit) {
        runOnUiThread {
            // One suggest session is shared by every call, so it is reset before each query; the
            // listener below captures this call's center, query and callback.
            suggestSession.reset()
            suggestSession.suggest(
                    query,
                    BoundingBox(
                            Point(
                                    center.latitude - BOX_SIZE,
                                    center.longitude - BOX_SIZE
                            ),
                            Point(
                                    center.latitude + BOX_SIZE,
                                    center.longitude + BOX_SIZE
                            )
                    ),
                    searchOptions,
                    object : SuggestSession.SuggestListener {

                        // The suggestions are parsed first and then passed on to the full search,
                        // so the caller only ever sees the merged, sorted list.
                        override fun onResponse(data: SuggestResponse) {
                            val list = observe(data, center.toGeoPoint(), query)
                            searchMergingSuggestions(list, query, center) { onAddressesLoaded.invoke(it) }
                        }

                        // A suggestion failure ends the chain with an empty list and no full
                        // search is made.
                        override fun onError(error: Error) {
                            onAddressesLoaded.invoke(emptyList())
                        }
                    }
            )
        }

    }

    /**
     * Maps each suggest item to an AddressSearchDataExt or drops it, choosing the city and
     * subtitle text by whether the subtitle contains "·", then deduplicates, filters and sorts the
     * result by the query s.
     */
    private fun observe(data: SuggestResponse, currentPoint: GeoPoint, s: String): List<AddressSearchDataExt> {

        var counter = 0
        // After mapping, the list is deduplicated and anything with distance 0 or less is dropped,
        // which also removes an item lying exactly at the center.
        val result = data.items.mapNotNull {
            // Items without a center are dropped before the counter is touched, so they take no
            // index.
            if (it.center == null) {
                return@mapNotNull null
            }
            var t1 = ""
            val text = it.title.text

            // Text falls back from displayText to the title to the subtitle; if all three are
            // blank, the item is dropped.
            var t2 = it.displayText ?: ""
            if (t2.isBlank()) {
                t2 = it.title.text
            }
            if (t2.isBlank()) {
                t2 = it.subtitle?.text ?: ""
            }
            if (t2.isBlank()) {
                null
            } else {
                // counts only the items that have a center and a non-blank text
                val index = counter++

                if (it.subtitle != null && it.subtitle?.text?.contains("·") == true) {
                    val text = it.title.text
                    var t = it.subtitle?.text ?: ""
                    // A subtitle that merely repeats the title is cleared, and createAddressData
                    // later rejects an item whose t is blank.
                    if (t == text) {
                        t = ""
                    }

                    val list = it.subtitle?.text?.split("·")
                    // The subtitle contains "·", so the split has at least two parts and list[1]
                    // exists; for "Кафе · Москва, Тверская 7" t1 becomes "Москва".
                    if (list != null && list.isNotEmpty() && !list[1].isBlank()) {
                        val list2 = list[1].split(",")
                        if (list2.isNotEmpty()) {
                            t1 = list2[0].trim()
                        }
                    }
                    // Distance comes from YandexUtilsFactory.distanceD between the item and the
                    // search center, and is stored on the item for filtering.
                    val dist = if (it.center != null) YandexUtilsFactory.distanceD(it.center!!, currentPoint.toPoint()) else 0.0
                    // With no city in the text, items within 50000.0 distance units take the
                    // user's saved city name instead.
                    if (t1.isBlank() && dist <= 50000.0) {
                        t1 = ApiVariables.userAddress.cityName
                    }
                    // An item with no city candidate is dropped even though it has already
                    // consumed an index.
                    if (t1.isBlank()) {
                        null
                    } else {
                        // Text with a digit is taken as a house address: the title becomes both
                        // title and realAddress, t becomes the subtitle, and t2's ", " parts
                        // become fullAddress.
                        var a = if (t2.containsDigitRegex()) {
                            val list = t2.split(", ")
                            createAddressData(text, text, it.center!!.toGeoPoint(), dist, t, index, list)
                        } else {
                            // Text without digits is converted into an address object; if the
                            // conversion gives nothing or no address string, the item is dropped.
                            val addr = it.convertToAddress(it.center!!)
                            if (addr != null && addr.address != null) {
                                val addrList = addr.address.split(", ").toMutableList()
                                // Words for districts, regions, okrugs, entrances, streets, lanes
                                // and their abbreviations; if t1 matches one, it is not a usable
                                // city name.
                                val cityMarkers = listOf("район", "республика", "область", "край", "округ", "подъезд", "улиц", "проспект", "переулок", "пер\\.", "ул\\.", "к\\.", "д\\.")
                                // In that case t1 is replaced with the converted cityName, or with
                                // "" when the converted address contains a digit and that cityName
                                // itself matches a marker.
                                if (Regex(cityMarkers.joinToString(separator = "|", prefix = "", postfix = "")).containsMatchIn(t1)) {
                                    var realCityName = t2
                                    try {
                                        var cityName = addr.cityName
                                        for (ch in addr.address) {
                                            // Characters from '0' up to but not including ':' are
                                            // exactly the ASCII digits.
                                            if (ch >= '0' && ch < ':') {
                                                cityName = if (Regex(cityMarkers.joinToString(separator = "|", prefix = "", postfix = "")).containsMatchIn(addr.cityName)) "" else addr.cityName
                                                break
                                            }
                                        }
                                        realCityName = cityName
                                    } catch (e: Exception) {
                                    }
                                    t1 = realCityName
                                }
                                // A one-part address that is only the city name is emptied, so
                                // address becomes "" and fullAddress an empty list.
                                if (addrList.size < 2 && addrList.contains(t1)) {
                                    addrList.clear()
                                }
                                addr.cityName = t1.trim()
                                addr.distance = dist
                                // Only the last two parts are shown: "Москва, Тверская улица, 7"
                                // becomes "Тверская улица, 7", while fullAddress keeps all three.
                                addr.address = addrList.takeLast(2).joinToString(", ")
                                addr.fullAddress = addrList

                                addr
                            } else {
                                null
                            }
                        }
                        // For a plain address with a blank non-null type, a blank name and no
                        // commas, t is prefixed to the city unless either string contains the
                        // other; t "Химки" with city "Москва" gives "Химки, Москва", and an empty
                        // t never changes anything because every string contains "".
                        if (a != null && a.type?.isBlank() == true && a.name.isBlank() && !a.address.contains(",") && !a.cityName.contains(",")) {
                            if (!(t.trim().contains(a.cityName.trim()) || a.cityName.trim().contains(t.trim()))) {
                                a.cityName = "${t.trim()}, ${a.cityName.trim()}"
                            }
                        }
                        a
                    }
                } else {
                    // Undotted branch: the candidates are taken from t2's comma parts rather than
                    // from the subtitle.
                    val text = it.title.text

                    val list = t2.split(",")
                    if (list.size > 1) {
                        // The second part is kept untrimmed here; it is trimmed only when stored
                        // as cityName.
                        t1 = list[1]
                    }
                    // With more than three parts, parts from index 2 onward that are non-blank and
                    // differ from the title are joined; for "Кафе, Москва, улица Ленина, 5" with
                    // title "Кафе", t1 is " Москва" and t is "улица Ленина, 5".
                    var t = if (list.size > 3) {
                        var text2 = ""
                        var firstStr = true

                        list.forEachIndexed { index, str ->
                            var str2 = str.trim()

                            if (index > 1 && text != str2 && str2 != "") {
                                if (!firstStr) {
                                    str2 = ", $str2"
                                }
                                text2 += str2
                                firstStr = false
                            }
                        }
                        // If the joined text still equals the title, the second part is used
                        // instead, or nothing if that too equals the title.
                        text2 = text2.trim()
                        if (text2 == text) {
                            text2 = list[1].trim()
                            if (text2 == text) {
                                text2 = ""
                            }
                        }
                        text2
                    } else {
                        it.subtitle?.text?.trim() ?: ""
                    }
                    if (t == text) {
                        t = ""
                    }
                    // Every occurrence of the title is removed from t, and then one trailing comma
                    // is stripped if present.
                    t = t.replace(text, "")
                    if (t.length > 0 && t.last() == ',') {
                        t = t.substring(0, t.lastIndex)
                    }
                    val dist = if (it.center != null) YandexUtilsFactory.distanceD(it.center!!, currentPoint.toPoint()) else 0.0

                    if (t1.isBlank() && dist <= 50000.0) {
                        t1 = ApiVariables.userAddress.cityName
                    }
                    if (t1.isBlank()) {
                        null
                    } else {
                        // The item is built exactly as in the dotted branch; only t1 and t were
                        // derived differently.
                        var addr = if (t2.containsDigitRegex()) {
                            val list = t2.split(", ")
                            createAddressData(text, text, it.center!!.toGeoPoint(), dist, t, index, list)
                        } else {
                            val addr = it.convertToAddress(it.center!!)
                            if (addr != null && addr.address != null) {
                                val addrList = addr.address.split(", ").toMutableList()
                                val cityMarkers = listOf("район", "республика", "область", "край", "округ", "подъезд", "улиц", "проспект", "переулок", "пер\\.", "ул\\.", "к\\.", "д\\.")
                                if (Regex(cityMarkers.joinToString(separator = "|", prefix = "", postfix = "")).containsMatchIn(t1)) {
                                    var realCityName = t2
                                    try {
                                        var cityName = addr.cityName
                                        for (ch in addr.address) {
                                            if (ch >= '0' && ch < ':') {
                                                cityName = if (Regex(cityMarkers.joinToString(separator = "|", prefix = "", postfix = "")).containsMatchIn(addr.cityName)) "" else addr.cityName
                                                break
                                            }
                                        }
                                        realCityName = cityName
                                    } catch (e: Exception) {
                                    }
                                    t1 = realCityName
                                }
                                if (addrList.size < 2 && addrList.contains(t1)) {
                                    addrList.clear()
                                }
                                addr.cityName = t1.trim()
                                addr.distance = dist
                                addr.address = addrList.takeLast(2).joinToString(", ")
                                addr.fullAddress = addrList

                                addr
                            } else {
                                null
                            }
                        }
                        if (addr != null && addr.type?.isBlank() == true && addr.name.isBlank() && !addr.address.contains(",") && !addr.cityName.contains(",")) {
                            if (!(t.trim().contains(addr.cityName.trim()) || addr.cityName.trim().contains(t.trim()))) {
                                addr.cityName = "${t.trim()}, ${addr.cityName.trim()}"
                            }
                        }
                        addr
                    }
                }
            }
        }.toMutableList().removeDuplicates().filter { it.distance > 0 }

        // Ordering is left entirely to SortUtils, given the original query.
        return sortItems(result, s)
    }

    /**
     * Builds one result with value1 as the title, value2 as the subtitle and index as id; it
     * returns null when either value is blank, which is how entries without a subtitle get
     * dropped.
     */
    private fun createAddressData(value1: String, realAddress: String, point: GeoPoint, dist: Double, value2: String, index: Int, fullAddress: List<String> = listOf()): AddressSearchDataExt? {
        LogUtils.saveLog(TAG, "[$value1] = [$value2], real: '$realAddress'")
        if (value1.isBlank() || value2.isBlank()) {
            return null
        }
        var s = value2
        // A street-like subtitle is swapped for the first fullAddress part if that part is not
        // street-like; for value2 "улица Ленина" and fullAddress ["Москва", "улица Ленина", "5"]
        // the subtitle becomes "Москва".
        if (Regex("округ|под[ъь]езд|улиц|проспект|переулок|пер\\.|ул\\.|к\\.|д\\.").containsMatchIn(s) && fullAddress.isNotEmpty() && !Regex("округ|под[ъь]езд|улиц|проспект|переулок|пер\\.|ул\\.|к\\.|д\\.").containsMatchIn(fullAddress.first())) {
            s = fullAddress.first()
        }
        return AddressSearchDataExt(
                value1,
                s,
                point,
                dist,
                id = index,
                realAddress = realAddress,
                fullAddress = fullAddress
        )
    }
    /**
     * Keeps the first of any items judged equal, comparing each item with those already kept, so
     * earlier entries always win.
     */
    private fun MutableList<AddressSearchDataExt>.removeDuplicates(): MutableList<AddressSearchDataExt> {
        if (this.isEmpty()) {
            return mutableListOf()
        }
        val res = mutableListOf<AddressSearchDataExt>()
        outer@ for (i in this) {
            for (j in res) {
                if (i.title == j.title && i.subTitle == j.subTitle) {
                    continue@outer
                } else if (i.title == j.title && i.subTitle.isNotEmpty() && j.subTitle.isNotEmpty()) {
                    // For matching titles, the part after the first "·" (or the whole subtitle) is
                    // compared after removing the user's city prefix; with user city "Москва",
                    // subtitles "Кафе · Москва, Тверская 7" and "Тверская 7" both reduce to
                    // "Тверская 7", so the later one is dropped.
                    val tl = i.subTitle.split("·")
                    val jl = j.subTitle.split("·")
                    var it = tl[0]
                    var jt = jl[0]
                    if (tl.size > 1) it = tl[1].trim()
                    if (jl.size > 1) jt = jl[1].trim()

                    // Strips only the exact prefix of the saved city followed by ", ".
                    it = it.replace("${ApiVariables.userAddress.cityName}, ", "")
                    jt = jt.replace("${ApiVariables.userAddress.cityName}, ", "")
                    LogUtils.saveLog("YandexIosSearch", "[${ApiVariables.userAddress.cityName}],  [$it] = [$jt] == ${it == jt}")
                    if (it == jt) {
                        continue@outer
                    }
                }
            }
            res.add(i)
        }
        return res
    }

    /**
     * Delegates the ordering to the shared SortUtils instance, passing the query s and the list
     * it.
     */
    private fun sortItems(it: List<AddressSearchDataExt>, s: String): List<AddressSearchDataExt> {
        return sortUtils.sort(s, it)
    }

    /**
     * Runs a full search for the query at the point and appends business results after the already
     * parsed suggestions, then deduplicates and sorts the merged list.
     */
    private fun searchMergingSuggestions(results: List<AddressSearchDataExt>, query: String, point: Point, onResult: (list: List<AddressSearchDataExt>) -> Unit) {
        // Assigning the new session here replaces any previous one.
        searchSession = manager.submit(
                query,
                Geometry.fromPoint(point),
                SearchOptions(),
                object : Session.SearchListener {
                    override fun onSearchResponse(data: Response) {
                        val list = mutableListOf<AddressSearchDataExt>()
                        list.addAll(results)
                        var index = 0
                        // index numbers the full-search results separately, starting at 0, so
                        // their ids can repeat suggestion ids.
                        data.collection.children.forEach { geoObjectCollectionItem ->

                            if (geoObjectCollectionItem.obj == null || geoObjectCollectionItem.obj?.geometry?.get(0)?.point == null) {
                                return@forEach
                            }
                            // Only results carrying BusinessObjectMetadata are used; others are
                            // ignored but still advance the index.
                            val meta = geoObjectCollectionItem.obj?.metadataContainer?.getItem(BusinessObjectMetadata::class.java)
                            if (meta != null) {
                                val text = meta.name
                                val formattedAddress = meta.address.formattedAddress
                                var text1 = ""
                                // The second comma part of the formatted address, kept untrimmed,
                                // is passed as realAddress.
                                val addrList = formattedAddress.split(",")
                                if (addrList.size > 1) {
                                    text1 = addrList[1]
                                }
                                // Only addresses with at least four parts give a subtitle; for
                                // "Россия, Москва, Тверская улица, 7" it is "Москва, Тверская
                                // улица, 7", while shorter addresses give "" and createAddressData
                                // drops them.
                                var text3 = if (addrList.size > 3) {
                                    var text2 = ""
                                    var firstStr = true

                                    addrList.forEachIndexed { index, str ->
                                        var str2 = str.trim()

                                        // Parts start at index 1 here, unlike index 2 in observe,
                                        // so the city stays in the subtitle.
                                        if (index > 0 && text != str2 && str2 != "") {
                                            if (!firstStr) {
                                                str2 = ", $str2"
                                            }
                                            text2 += str2
                                            firstStr = false
                                        }
                                    }
                                    text2 = text2.trim()
                                    if (text2 == text) {
                                        text2 = addrList[1].trim()
                                        if (text2 == text) {
                                            text2 = ""
                                        }
                                    }
                                    text2
                                } else
                                    ""

                                // Distance to the search point, computed with the same distanceD
                                // as for the suggestions.
                                val dist = if (geoObjectCollectionItem.obj?.geometry?.firstOrNull()?.point != null) YandexUtilsFactory.distanceD(geoObjectCollectionItem.obj?.geometry?.firstOrNull()?.point!!, point) else 0.0
                                if (text1.isBlank() && dist <= 50000.0) {
                                    text1 = ApiVariables.userAddress.cityName
                                }
                                // entrances are skipped without taking up a position
                                if (text.lowercase().contains("подъезд") || text.lowercase().contains("подьезд") || text3.lowercase().contains("подъезд") || text3.lowercase().contains("подьезд")) {
                                    return@forEach
                                }

                                // Arguments are the business name as title, text1 as realAddress
                                // and text3 as subtitle.
                                if (text1.isNotBlank()) {
                                    createAddressData(
                                            text,
                                            text1,
                                            geoObjectCollectionItem.obj?.geometry?.get(0)?.point?.toGeoPoint()!!,
                                            dist,
                                            text3,
                                            index,
                                    )?.let { data ->
                                        list.add(data)
                                    }
                                }
                            }
                            // Every child that passes the first check advances the index, except
                            // the skipped entrances.
                            index++
                        }
                        // Suggestions come first in the list, so a duplicate business result is
                        // the one dropped; unlike observe, no distance filter is applied here.
                        onResult.invoke(sortItems(list.removeDuplicates(), query))
                    }

                    // A failed full search reports an empty list, dropping the suggestions
                    // gathered for this query.
                    override fun onSearchError(error: Error) {
                        onResult.invoke(emptyList())
                    }

                }
        )
    }
}
