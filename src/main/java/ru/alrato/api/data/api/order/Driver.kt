/*
 * Holds a driver and car record, filled either by Gson through the serialized names or by hand
 * from a raw LinkedTreeMap through from. The private nullable fields are read through getters that
 * turn null into an empty string. from sends add_number and phone through parseNumber so that
 * numeric values become digit strings, and it returns null if any step throws.
 */
package ru.alrato.api.data.api.order

import com.google.gson.annotations.SerializedName
import com.google.gson.internal.LinkedTreeMap
import ru.alrato.api.data.GeoPointD
import ru.alrato.api.c
import ru.alrato.api.utils.ExceptionCatcher
import ru.alrato.api.utils.modules.LogUtils
import kotlin.math.roundToLong

/**
 * @param _autoparkName "LIDER"
 * @param _autoName "Kia Rio"
 * @param _addNumber "2334"
 * @param _autoColor "черный"
 * @param rating 4.9
 */
data class Driver(
	@SerializedName("rating") val rating: Double = 0.0,
	@SerializedName("geopoint") val geopoint: GeoPointD? = null,
	@SerializedName("add_number") private val _addNumber: String? = null,
	@SerializedName("auto_color") private val _autoColor: String? = null,
	@SerializedName("auto_name") private val _autoName: String? = null,
	@SerializedName("auto_number") private val _autoNumber: String? = null,
	@SerializedName("autopark_name") private val _autoparkName: String? = null,
	@SerializedName("name") private val _name: String? = null,
	@SerializedName("personal_photo") private val _personalPhoto: String? = null,
	@SerializedName("phone") private val _phone: String? = null
) {
	/**
	 * Each of these getters returns an empty string when its field is null.
	 */
	val addNumber get() = _addNumber ?: ""
	val autoColor get() = _autoColor ?: ""
	val autoName get() = _autoName ?: ""
	val autoNumber get() = _autoNumber ?: ""
	val formattedAutoNumber: String get() {
		val number = autoNumber.replace(" ", "")
		val count = number.replace("\\d".toRegex(), "")
		// The split point is 4 when exactly two non-digit characters remain and 5 otherwise; for
		// "А123ВС777" the non-digits "АВС" count 3, so the index is 5.
		val index = if (count.length == 2) 4 else 5
		val part1 = number.c(0..index)
		val part2 = number.c(index+1..number.length)
		return String.format("%s %s", part1, part2)
	}

	val autoparkName get() = _autoparkName ?: ""
	val name get() = _name ?: ""
	val personalPhoto get() = _personalPhoto ?: ""
	val phone get() = _phone ?: ""

	companion object {
		@JvmStatic
		fun from(data: LinkedTreeMap<*, *>?): Driver? {
			if (data == null) return null
			try {
				val raw = data["rating"]
				// A missing or unparseable rating falls back to 0.0.
				val rating = raw?.toString()?.toDoubleOrNull() ?: 0.0
				val geopoint = GeoPointD.from(data["geopoint"] as? LinkedTreeMap<*, *>)
				// Gson stores untyped JSON numbers as Double, so 2334 arrives as 2334.0 and
				// parseNumber turns it into "2334".
				val addNumber = parseNumber(data["add_number"])
				val autoColor = data["auto_color"]?.toString()
				val autoName = data["auto_name"]?.toString()
				val autoNumber = data["auto_number"]?.toString()
				val autoparkName = data["autopark_name"]?.toString()
				val name = data["name"]?.toString()
				val personalPhoto = data["personal_photo"]?.toString()
				val phone = parseNumber(data["phone"])
				return Driver(rating, geopoint, addNumber, autoColor, autoName, autoNumber, autoparkName, name, personalPhoto, phone)
			} catch (e: Exception) {
				ExceptionCatcher.print(e)
			}
			return null
		}

		private fun parseNumber(data: Any?): String {
			if (data == null) {
				return ""
			} else if (data as? Int != null) {
				LogUtils.saveLog("DRIVER_PARSER", "Data is int")
				return data.toString()
			} else if (data as? Long != null) {
				LogUtils.saveLog("DRIVER_PARSER", "Data is Long")
				return data.toString()
			} else if (data as? Double != null) {
				// Rounding avoids Double.toString forms such as "7.0E10" for a phone of
				// 70000000000. A NaN makes roundToLong throw, and from catches that.
				val longData = data.roundToLong()
				LogUtils.saveLog("DRIVER_PARSER", "Data is Double")
				return longData.toString()
			} else LogUtils.saveLog("DRIVER_PARSER", "Data is InvalidData")
			// Forces a cast failure so the unexpected type gets reported
			try {
				(data as Int)
			} catch (e: Exception) {
				ExceptionCatcher.print(e)
			}
			// Any other type, such as a String, is returned as its toString.
			return data.toString()
		}

		/**
		 * Fixed sample driver with no geopoint.
		 */
		val DEBUG = Driver(
			rating = 4.9,
			_addNumber = "2334",
			_autoColor = "черный",
			_autoName = "Kia Rio",
			_autoNumber = "А123ВС777",
			_autoparkName = "LIDER",
			_name = "Пётр",
			_personalPhoto = "http://dev.example/upload/main/face_233b68ef8397cbf07dc8774b910b156d.jpeg",
			_phone = "70000000000"
		)
	}
}
