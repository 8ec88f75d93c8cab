/*
 * Holds order options read by Gson, with fallbacks of "1" for the class and -1 for each child
 * seat. It derives a seat count and a Russian title from the two seat values.
 */
package ru.alrato.api.data.api.order

import com.google.gson.annotations.SerializedName

/**
 * @param _classAuto "1"
 * @param _childSeat1 "-1"
 * @param _childSeat2 "-1"
 */
data class Options(
	@SerializedName("class_auto") private val _classAuto: String? = null,
	@SerializedName("child_seat") private val _childSeat1: Int? = null,
	@SerializedName("child_seat_2") private val _childSeat2: Int? = null
) {
	val classAuto get() = _classAuto ?: "1"
	val childSeat1 get() = _childSeat1 ?: -1
	val childSeat2 get() = _childSeat2 ?: -1

	val childSeatCount get(): Int {
		val seat1 = childSeat1
		val seat2 = childSeat2
		// Both positive gives 2 and both negative gives 0; any other mix, including a zero, gives
		// 1, so (0, -1) gives 1.
		return if (seat1 > 0 && seat2 > 0) 2 else if (seat1 < 0 && seat2 < 0) 0 else 1
	}

	val childSeatTitle get(): String {
		return when (val count = childSeatCount) {
			in 1..2 -> "$count ${if (count == 2) "кресла" else "кресло"}: "
			else -> ""
		}
	}

	companion object {
		/**
		 * Options("") sets classAuto to "" rather than the "1" fallback, and each read builds a
		 * new instance.
		 */
		val DEFAULT get() = Options("")
		val DEBUG get() = Options("1")
	}
}
