/*
 * Holds one order's full details as read from JSON by Gson, and turns them into display values,
 * history rows and map data. Each raw field is nullable and private, and a matching getter swaps
 * null for an empty string, empty list, zero, false or a default object, so callers never see
 * null. Times arrive as local "dd.MM.yyyy HH:mm" strings, and several methods cut out the hour and
 * minute and add the runtime minutes to them. The class has no state outside its own fields;
 * clear() resets most of them in place so that one instance can be reused.
 */
package ru.alrato.api.data.api.order

import android.content.Context
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.internal.LinkedTreeMap
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.Locale
import ru.alrato.api.R
import ru.alrato.api.data.CurrentOrderMiniData
import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.api.history.OrderHistory
import ru.alrato.api.data.enums.OrderStatus
import ru.alrato.api.formatDots
import ru.alrato.api.interfaces.ICleanable
import ru.alrato.api.utils.ExceptionCatcher

/**
 * Each constructor argument has a default value, so Gson and the DEBUG and DEFAULT factories can
 * build an instance with any subset of fields.
 */
data class OrderFullInfo(
    @SerializedName("address_from") private var _addressFrom: AddressFrom? = null,
    @SerializedName("address_to") private var _addressTo: List<AddressTo>? = null,
    @SerializedName("calculation") private var _calculation: String? = null,
    @SerializedName("calculation_type") private var _calculationType: String? = null,
    @SerializedName("change_address_available") var changeAddressAvailable: Boolean = false,
    @SerializedName("class_auto_name") private var _classAutoName: String? = null,
    @SerializedName("driver") private var _driver: Any? = null,
    @SerializedName("id") private var _id: String? = null,
    @SerializedName("km") private var _km: String? = null,
    @SerializedName("options") private var _options: Options? = null,
    @SerializedName("pay_time_wait") private var _payTimeWait: String? = null,
    @SerializedName("price_client") private var _priceClient: String? = null,
    @SerializedName("rating") private var _rating: Rating? = null,
    @SerializedName("runtime") private var _runtime: String? = null,
    @SerializedName("time_end_local") private var _timeEndLocal: String? = null,
    @SerializedName("time_start_local") private var _timeStartLocal: String? = null,
    @SerializedName("time_when_local") private var _timeWhenLocal: String? = null,
    @SerializedName("receipts") private var _receipts: List<OrderReceipt>? = null,
    @Expose(serialize = false, deserialize = false) var arrivalTime: String? = "",
    @SerializedName("price") private var _price: String? = "",
    @SerializedName("child_seat_text") private val _childSeatText: String? = null,
    @SerializedName("price_with_nds") private val _priceWithNds: Double? = null,
    @SerializedName("price_without_nds") private val _priceWithoutNds: Double? = null,
    @SerializedName("price_nds") private val _priceNds: Double? = null,
    @SerializedName("show_nds_details") private val _showNdsDetails: Boolean? = null,
    @SerializedName("show_contract_info") private val _showContractInfo: Boolean? = null,
) : ICleanable {
    val childSeatText: String get() = _childSeatText ?: ""
    val options: Options get() = _options ?: Options()
    private val receipts: List<OrderReceipt> get() = _receipts ?: listOf()
    val classAutoName: String get() = _classAutoName ?: ""
    val calculation: String get() = _calculation ?: ""
    val calculationType: String get() = _calculationType ?: ""
    val addressTo: List<AddressTo> get() = _addressTo ?: listOf()
    val priceWithNds: Double get() = _priceWithNds ?: 0.0
    val priceWithoutNds: Double get() = _priceWithoutNds ?: 0.0
    val priceNds: Double get() = _priceNds ?: 0.0
    val showNdsDetails: Boolean get() = _showNdsDetails ?: false
    // _driver is typed Any because the JSON can hold the driver in more than one shape. A map that
    // Gson parsed without a target type goes through Driver.from, a ready Driver is returned as
    // is, and a list yields its first element only if that element is a Driver. Any other shape,
    // and any exception, which is logged, ends in an empty Driver().
    val driver: Driver
        get() {
            try {
                val dr = _driver ?: return Driver()
                when (dr) {
                    is LinkedTreeMap<*, *> -> return Driver.from(dr) ?: Driver()
                    is Driver -> {
                        return dr
                    }

                    is List<*> -> {
                        val obj = dr.firstOrNull() ?: return Driver()
                        if (obj !is Driver) return Driver()
                        return obj
                    }

                    else -> dr as String
                }
            } catch (e: Exception) {
                ExceptionCatcher.print(e)
            }
            return Driver()
        }

    val addressFrom: AddressFrom get() = _addressFrom ?: AddressFrom.DEFAULT
    val price: String get() = _price ?: ""
    val payTimeWait: String get() = _payTimeWait ?: "0"
    private val priceClient: String get() = _priceClient ?: ""
    val rating: Rating get() = _rating ?: Rating()
    val runtime: String get() = _runtime ?: "0"
    val timeEndLocal: String get() = _timeEndLocal ?: ""
    val timeStartLocal: String get() = _timeStartLocal ?: ""
    val timeWhenLocal: String get() = _timeWhenLocal ?: ""
    val id: String get() = _id ?: ""

    // The comment lives in addressFrom, so reading and writing it go through that object and
    // nothing is stored in this class.
    var comment: String
        get() {
            return addressFrom.comment
        }
        set(value) {
            addressFrom.comment = value
        }

    // Takes the first "h:m" group of one or two digits each from the local start string, so
    // "dd.MM.yyyy 13:01" gives "13:01", and a string with no such group gives "".
    val timeStart: String
        get() {
            val i = Regex("""\d{1,2}:\d{1,2}""").find(timeStartLocal)
            return i?.value ?: ""
        }

    val timeEndMinutes: String
        get() {
            val i = Regex("""\d{1,2}:\d{1,2}""").find(timeEndLocal)
            return i?.value ?: ""
        }

    val showContractInfo: Boolean get() = _showContractInfo ?: false

    // Uses the real end time when there is one. Otherwise it adds runtime minutes to the start
    // time: a start of 23:50 with runtime "15" gives "00:05", because only hour and minute are
    // kept. A blank start gives "", and a runtime that is not a number counts as 0.
    val timeEnd: String
        get() {
            if (timeEndLocal.isNotBlank()) return timeEndMinutes
            val item = timeStart.takeIf { it.isNotBlank() } ?: return ""
            return try {
                val date = SimpleDateFormat(
                    String.format("%s:%s", "HH", "mm"), Locale.getDefault()
                ).parse(item) ?: return ""
                val runtimeInt = runtime.toIntOrNull() ?: 0
                val calendarStart = Calendar.getInstance().apply { time = date }
                calendarStart.add(Calendar.MINUTE, runtimeInt)
                String.format(
                    "%s:%s",
                    calendarStart.get(Calendar.HOUR_OF_DAY).toNormal(),
                    calendarStart.get(Calendar.MINUTE).toNormal()
                )
            } catch (e: java.lang.Exception) {
                ExceptionCatcher.print(e)
                ""
            }
        }

    // Pads to two digits, so 5 becomes "05" and 12 stays "12".
    private fun Int.toNormal(): String {
        return if (this < 10) "0${this}" else toString()
    }

    // Gives the minutes left from now until start plus runtime. Both ends are parsed as bare
    // "HH:mm" on the same day, so a start of 13:00, runtime 15 and a clock of 13:05 give "10". A
    // result below one millisecond gives "0". A start string without a space gives "", and a parse
    // failure or exception gives the raw runtime.
    fun calculateRuntimeDeprecated(): String {
        try {
            val timeStart = timeStartLocal.split(" ").getOrNull(1) ?: return ""

            val start = SimpleDateFormat(
                String.format("%s:%s", "HH", "mm"), Locale.getDefault()
            ).parse(timeStart) ?: return runtime

            val runtimeInt = runtime.toIntOrNull() ?: 0

            val calendarEnd = Calendar.getInstance().apply {
                time = Date(start.time + runtimeInt * 60 * 1000)
            }

            val calendarStart = Calendar.getInstance().apply {
                val now = Calendar.getInstance()
                val timeNow = String.format(
                    "%s:%s",
                    now.get(Calendar.HOUR_OF_DAY).toNormal(),
                    now.get(Calendar.MINUTE).toNormal()
                )
                time = SimpleDateFormat(
                    String.format("%s:%s", "HH", "mm"), Locale.getDefault()
                ).parse(timeNow) ?: return runtime

            }
            val resultTime = calendarEnd.time.time - calendarStart.time.time
            if (resultTime < 1) return "0"
            return (resultTime / (60 * 1000)).toString() // время в чистых минутах
        } catch (e: java.lang.Exception) {
            ExceptionCatcher.print(e)
            return runtime
        }
    }

    // Does the same sum as timeEnd, but takes the second space-separated token of timeStartLocal
    // instead of a regex match, and never looks at timeEndLocal. A start with no space, or one
    // that does not parse, gives "".
    fun calculateTime(): String {
        return try {
            val timeStart = timeStartLocal.split(" ").getOrNull(1) ?: return ""

            val date = SimpleDateFormat(
                String.format("%s:%s", "HH", "mm"), Locale.getDefault()
            ).parse(timeStart)
            if (date != null) {
                val runtimeInt = runtime.toIntOrNull() ?: 0

                val calendarStart = Calendar.getInstance().apply { time = date }
                calendarStart.add(Calendar.MINUTE, runtimeInt)
                val result = String.format(
                    "%s:%s",
                    calendarStart.get(Calendar.HOUR_OF_DAY).toNormal(),
                    calendarStart.get(Calendar.MINUTE).toNormal()
                )
                result
            } else {
                ""
            }
        } catch (e: java.lang.Exception) {
            ExceptionCatcher.print(e)
            ""
        }
    }

    fun getLastAddress(): String = addressTo.lastOrNull()?.address ?: ""
    private val km: String get() = _km ?: ""

    // The setter stores the raw string, and the getter returns it passed through formatDots(2). A
    // value read back may therefore differ from the one written.
    var kmInternal: String
        get() = km.formatDots(2)
        set(value) {
            _km = value
        }

    // An order counts as having no driver when the resolved driver's name is blank, which covers
    // every fallback path of the driver getter.
    fun driverIsNull(): Boolean {
        val dr = driver
        return dr.name.isBlank()
    }

    fun getParkName(): String {
        return driver.autoparkName
    }

    @JvmOverloads
    fun getTimeWhenForMini(defaultValue: String = ""): String {
        // Without a space the whole string is returned, and a blank timeWhenLocal gives defaultValue.
        return timeWhenLocal.takeIf { it.isNotBlank() }?.split(" ")?.lastOrNull() ?: defaultValue
    }

    fun getReceipt() = receipts.firstOrNull()

    // The end string must match "dd.MM.yyyy HH:mm" for the parse to succeed. The call is allowed
    // up to 60 minutes after the end; an end in the future gives negative minutes, so it also
    // returns true. A blank end gives false.
    fun canCallToDriver(): Boolean {
        val formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")
        // Преобразуем строку в LocalDateTime
        if (timeEndLocal.isBlank()) return false
        val time = LocalDateTime.parse(timeEndLocal, formatter)
        // Получаем текущее время
        val nowT = LocalDateTime.now()

        // Вычисляем разницу в минутах
        val minutes = Duration.between(time, nowT).toMinutes()
        return minutes <= 60
    }

    // Flattens the order into a history row: the last destination becomes the target, and the
    // stops before it are summarized as text by getCenteredAddresses.
    fun toOrderHistory(
        context: Context
    ) = OrderHistory(

        _addressFrom = addressFrom.address,
        _addressTo = addressTo.lastOrNull()?.address,
        _calculation = calculation,
        _id = id,
        _priceClient = priceClient,
        _rating = rating.rated,
        _timeEnd = timeEndLocal,
        _timeStart = timeStartLocal,
        _timeWhen = timeWhenLocal,
        _centeredAddresses = getCenteredAddresses(context)
    )

    // No intermediate stops give "", one stop gives its address, and two or more give a plural
    // resource string filled with the count, for example three stops give the count 3.
    fun getCenteredAddresses(
        context: Context
    ): String {
        val centeredList = getCenteredList()
        if (centeredList.isEmpty()) return ""
        if (centeredList.size == 1) return centeredList.first().address
        return context.resources.getQuantityString(
            R.plurals.address_count_plur, centeredList.size, centeredList.size
        )
    }

    // Intermediate stops are every destination except the last one, which is the final target.
    // Destinations A, B, C give A and B, and a single destination gives an empty list. The copy
    // keeps addressTo itself unchanged.
    fun getCenteredList(): List<AddressTo> {
        if (addressTo.isEmpty()) return listOf()
        val result = ArrayList<AddressTo>().apply {
            addAll(addressTo)
        }
        result.removeLastOrNull()
        return result
    }

    fun getCenteredGeoPoints(): List<GeoPoint> {
        val centeredList = getCenteredList()
        if (centeredList.isEmpty()) return listOf()
        return centeredList.map {
            it.geoPoint
        }
    }

    // Resets the order in place so the instance can be reused. kmInternal = "" goes through the
    // setter and leaves _km as "" rather than null, and _price goes back to "", its constructor
    // default. arrivalTime and the val fields, such as the NDS prices and child-seat text, keep
    // their values.
    override fun clear() {
        _id = null
        _timeStartLocal = null
        _timeEndLocal = null
        _runtime = null
        kmInternal = ""
        _priceClient = null
        _addressTo = null
        _classAutoName = null
        _payTimeWait = null
        _timeWhenLocal = null
        _options = null
        _addressFrom = AddressFrom.DEFAULT
        _rating = null
        _driver = null
        changeAddressAvailable = false
        _calculation = null
        _calculationType = null
        _receipts = null
        _price = ""
    }

    // Builds the route for the small current-order view, and returns null when there is no driver
    // position or the status is neither WaitingDriver nor ClientInCar.
    @JvmOverloads
    fun toMiniData(
        currentStatus: Int,
        driverPoint: GeoPoint?,
        from: GeoPoint? = null,
    ): CurrentOrderMiniData? {
        val _driverPoint = driverPoint ?: return null
        val orderStatus = processStatus(currentStatus)
        val whereGo: GeoPoint
        val intermediate = mutableListOf<GeoPoint>()
        val whereFrom = when (orderStatus) {
            // While waiting, the route runs from the driver to the pickup point, with no stops in
            // between.
            OrderStatus.WaitingDriver -> {
                _driverPoint.also {
                    whereGo = addressFrom.geoPoint
                }
            }

            // With the client in the car, the route starts at the given point or the pickup point
            // and ends at the last destination, with the intermediate stops between them.
            // addressTo must not be empty here, or last() throws.
            OrderStatus.ClientInCar -> {
                (from ?: addressFrom.geoPoint).apply {
                    whereGo = addressTo.last().geoPoint
                    intermediate.addAll(getCenteredGeoPoints())
                }
            }

            else -> return null
        }
        return CurrentOrderMiniData(
            id = id,
            from = whereFrom,
            to = whereGo,
            centered = intermediate
        )
    }

    companion object {
        @JvmStatic
        fun processStatus(status: String?): OrderStatus {
            return processStatus(status?.toIntOrNull())
        }

        @JvmStatic
        fun processStatus(status: Int?): OrderStatus {
            return OrderStatus.entries.find { it.code == status || it.anotherCode == status }
                ?: OrderStatus.NullError
        }

        /**
         * DEBUG is a getter that builds a new instance on each read, so clearing _driver here
         * changes only the copy being returned.
         */
        val DRIVER_NULL
            get() = DEBUG.apply {
                _driver = null
            }

        /**
         * Has the same sample values as DEBUG, but leaves out all NDS fields, so the NDS getters
         * return 0.0 and showNdsDetails returns false.
         */
        val DEBUG_WITHOUT_NDS
            get() = OrderFullInfo(
                _addressTo = listOf(AddressTo.getDEBUG().apply {
                    address =
                        "asdddddddddddddddddddddddddssssssssssssssssssssssssssss"
                }),
                _options = Options.DEBUG,
                _addressFrom = AddressFrom.DEBUG,
                _rating = Rating.DEBUG,
                _driver = Driver.DEBUG,
                _km = "0",
                _calculation = "ООО «Ромашка»",
                _calculationType = "corp",
                _classAutoName = "Эконом",
                changeAddressAvailable = false,
                _id = "74726",
                _priceClient = "610",
                _runtime = "15",
                _timeEndLocal = "14.02.2023 13:01",
                _timeStartLocal = "14.02.2023 13:01",
                _timeWhenLocal = "14.02.2023 13:00",
                _payTimeWait = "0",
                arrivalTime = "6",
                _price = "150"
            )


        /**
         * Built on each access. Its NDS figures are consistent with each other: 4000.0 plus 321.0
         * equals 4321.0.
         */
        val DEBUG
            get() = OrderFullInfo(
                _addressTo = listOf(AddressTo.getDEBUG().apply {
                    address =
                        "asdddddddddddddddddddddddddssssssssssssssssssssssssssss"
                }),
                _options = Options.DEBUG,
                _addressFrom = AddressFrom.DEBUG,
                _rating = Rating.DEBUG,
                _driver = Driver.DEBUG,
                _km = "0",
                _calculation = "ООО «Ромашка»",
                _calculationType = "corp",
                _classAutoName = "Эконом",
                changeAddressAvailable = false,
                _id = "74726",
                _priceClient = "610",
                _runtime = "15",
                _timeEndLocal = "14.02.2023 13:01",
                _timeStartLocal = "14.02.2023 13:01",
                _timeWhenLocal = "14.02.2023 13:00",
                _payTimeWait = "0",
                arrivalTime = "6",
                _price = "150",
                _priceWithNds = 4321.0,
                _priceWithoutNds = 4000.0,
                _priceNds = 321.0,
                _showNdsDetails = true,
            )

        /**
         * Every field takes its constructor default, so every getter returns its fallback value.
         */
        val DEFAULT get() = OrderFullInfo()
    }
}
