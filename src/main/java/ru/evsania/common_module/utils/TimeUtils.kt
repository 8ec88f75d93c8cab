/*
 * Converts between epoch millisecond timestamps and date strings: dd.MM.yyyy, yyyy-MM-ddTHH:mm:ss,
 * or any pattern built from the token constants. Long-to-string conversions go through the Long
 * overload of tryFormat, which builds a new SimpleDateFormat from getFormatter on every call.
 * String-to-Long conversions go through tryGetLong. tryGetDate chains the two to cut the time of
 * day, and several getters read the clock at each access. Every conversion returns the caller's
 * default instead of throwing, and the fixed-arity overloads give Java callers the shorter
 * signatures.
 */
package ru.evsania.common_module.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TimeUtils {
    /**
     * These tokens serve as SimpleDateFormat pattern letters and also as literal substrings that
     * the String overload of tryFormat replaces, so they must stay case-distinct (MM for month, mm
     * for minute).
     */
    const val DAY_FORMAT = "dd"
    const val MONTH_FORMAT = "MM"
    const val YEAR_FORMAT = "yyyy"
    const val HOUR_FORMAT = "HH"
    const val MINUTE_FORMAT = "mm"
    const val SECONDS_FORMAT = "ss"
    const val MS_FORMAT = "SSS"

    /**
     * An empty format result parses to null, so the year falls back to 0.
     */
    val CURRENT_YEAR: Int
        get() = tryFormat(YEAR_FORMAT, Date().time).toIntOrNull() ?: 0

    val currentDate: String
        get() = tryFormat(
            "$DAY_FORMAT.$MONTH_FORMAT.$YEAR_FORMAT",
            Date().time
        )

    @JvmStatic
    fun getCurrentDatePlusDays(days: Int = 1): String {
        // Zero or negative days give today's date; this method never moves backwards.
        if (days < 1) {
            return currentDate
        }

        // Adds fixed 24-hour steps rather than calendar days; days = 2 adds 172,800,000 ms to the
        // current time.
        val time = (86400000L * days) + Date().time

        return tryFormat(
            "$DAY_FORMAT.$MONTH_FORMAT.$YEAR_FORMAT",
            time
        )
    }

    @JvmStatic
    fun getCurrentDatePlusDays() = getCurrentDatePlusDays(1)

    @JvmStatic
    fun tryFormat(format: String, time: String, defaultValue: String = ""): String {
        // This overload does no date parsing. It cuts a yyyy-MM-ddTHH:mm:ss string apart and
        // substitutes its pieces into the format text.
        if (time.isBlank() || format.isBlank()) return defaultValue

        return try {
            // поддержка времени в получении формата yyyy-mm-ddTHH:mm:ss.SSSS
            val dateArray = time.split("T")
            // A missing date or time half becomes an empty string, and its tokens are then
            // replaced with nothing.
            val dateParts = dateArray.getOrNull(0).orEmpty().split("-")
            val timeParts = dateArray.getOrNull(1).orEmpty().split(":")

            // Replacement is literal and case-sensitive. For example, format "dd.MM.yyyy" with
            // time "AAAA-BB-CCTDD:EE:FF.GGG" yields "CC.BB.AAAA".
            var formattedDate = format.replace(DAY_FORMAT, dateParts.getOrNull(2) ?: "")
            formattedDate = formattedDate.replace(MONTH_FORMAT, dateParts.getOrNull(1) ?: "")
            formattedDate = formattedDate.replace(YEAR_FORMAT, dateParts.getOrNull(0) ?: "")

            formattedDate = formattedDate.replace(HOUR_FORMAT, timeParts.getOrNull(0) ?: "")
            formattedDate = formattedDate.replace(MINUTE_FORMAT, timeParts.getOrNull(1) ?: "")
            // Fractional seconds after the dot are dropped, and the SSS token is never
            // substituted.
            formattedDate = formattedDate.replace(SECONDS_FORMAT, timeParts.getOrNull(2)?.split(".")?.firstOrNull() ?: "")

            formattedDate
        } catch (_: Exception) {
            defaultValue
        }
    }

    @JvmStatic
    fun tryFormat(format: String, time: String) = tryFormat(format, time, "")

    @JvmStatic
    fun tryFormat(format: String, time: Long?, defaultValue: String = "", useDefaultTimezone: Boolean = true): String {
        if (time == null) return defaultValue
        // Zero and negative timestamps are rejected along with null.
        if (time < 1) return defaultValue

        return try {
            var timeInMs = time

            // время в секундах переводится в миллисекунды
            if (timeInMs.toString().length == 10) {
                timeInMs *= 1000
            }

            getFormatter(format, useDefaultTimezone).format(timeInMs) ?: defaultValue
        } catch (_: Exception) {
            defaultValue
        }
    }

    @JvmStatic
    fun tryFormat(format: String, time: Long?) = tryFormat(format, time, "")

    @JvmStatic
    fun tryFormat(format: String, time: Long?, defaultValue: String)
        = tryFormat(format, time, defaultValue, true)

    /**
     * With useDefaultTimezone false, the formatter renders in UTC. Otherwise it uses the device's
     * default zone, and it always uses the default locale.
     */
    private fun getFormatter(format: String, useDefaultTimezone: Boolean = true): SimpleDateFormat {
        if (useDefaultTimezone) {
            return SimpleDateFormat(format, Locale.getDefault())
        }

        return SimpleDateFormat(format, Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
    }

    @JvmStatic
    fun tryGetLong(time: String?, defaultValue: Long = 0): Long {
        // Only the T-separated form is accepted; a plain date such as dd.MM.yyyy returns the
        // default.
        if (time.isNullOrBlank() || !time.contains("T")) return defaultValue

        return try {
            val splittedTime = time.split("T")
            // A string with more than one T splits into more than two parts and is refused.
            if (splittedTime.size != 2) return defaultValue
            val date = splittedTime.getOrNull(0) ?: return defaultValue
            val dateTime = splittedTime.getOrNull(1) ?: return defaultValue
            // The T is replaced by a space to match the pattern below. Parsing always uses the
            // default time zone, and text after the seconds, such as a fraction, is left unread by
            // parse.
            val timeStr = String.format("%s %s", date, dateTime)

            val formatString = String.format(
                "%s-%s-%s %s:%s:%s",
                YEAR_FORMAT,
                MONTH_FORMAT,
                DAY_FORMAT,
                HOUR_FORMAT,
                MINUTE_FORMAT,
                SECONDS_FORMAT
            )

            SimpleDateFormat(formatString, Locale.getDefault())
                .parse(timeStr)?.time ?: defaultValue
        } catch (_: Exception) {
            defaultValue
        }
    }

    @JvmStatic
    fun tryGetLong(time: String?) = tryGetLong(time, 0)

    /**
     * На вход приходит время в миллисекундах, на выходе строка формата
     * yyyy-MM-ddTHH:mm:ss
     * */
    @JvmStatic
    fun convertToCStyle(value: Long?, defaultValue: String = "", useDefaultTimezone: Boolean = true): String {
        if (value == null) return defaultValue
        // Values under 1000 ms are treated as absent.
        if (value < 1000) return defaultValue

        return try {
            val dateString = String.format("%s-%s-%s", YEAR_FORMAT, MONTH_FORMAT, DAY_FORMAT)
            // Date and time are formatted separately with the same zone flag and joined with T. A
            // 10-digit value is scaled to milliseconds inside tryFormat.
            val date = tryFormat(dateString, value, "", useDefaultTimezone)

            val timeString = String.format("%s:%s:%s", HOUR_FORMAT, MINUTE_FORMAT, SECONDS_FORMAT)
            val time = tryFormat(timeString, value, "", useDefaultTimezone)

            "${date}T$time"
        } catch (_: Exception) {
            defaultValue
        }
    }

    @JvmStatic
    fun convertToCStyle(value: Long?) = convertToCStyle(value, "")

    @JvmStatic
    fun convertToCStyle(value: Long?, defaultValue: String) = convertToCStyle(value, defaultValue, true)

    /**
     * На вход приходит дата формата dd.MM.yyyy, на выходе строка формата
     * yyyy-MM-ddT00:00:00
     * */
    @JvmStatic
    fun convertToCStyle(value: String, defaultValue: String = ""): String {
        // Only reorders the three dot-separated parts without checking them, so "A.B.C" becomes
        // "C-B-AT00:00:00".
        if (value.isBlank() || !value.contains(".")) return defaultValue
        val dateArray = value.split(".")

        return if (dateArray.size != 3) defaultValue else {
            val date = ArrayList<String>()

            date.add(dateArray.getOrNull(2) ?: "")
            date.add(dateArray.getOrNull(1) ?: "")
            date.add(dateArray.getOrNull(0) ?: "")

            "${date.joinToString("-")}T00:00:00"
        }
    }

    @JvmStatic
    fun convertToCStyle(value: String) = convertToCStyle(value, "")

    /**
     * На вход приходит время в миллисекундах, на выходе время в миллисекундах,
     * но без времени суток.
     * */
    @JvmStatic
    fun tryGetDate(value: Long?, defaultValue: Long = 0): Long {
        if (value == null) return defaultValue
        if (value < 1000) return defaultValue

        return try {
            val dateString = String.format("%s-%s-%s", YEAR_FORMAT, MONTH_FORMAT, DAY_FORMAT)
            // Formats the date in the default zone, then tryGetLong parses midnight of that date
            // in the default zone, giving local midnight in epoch milliseconds.
            val date = tryFormat(dateString, value)

            tryGetLong("${date}T00:00:00", defaultValue)
        } catch (_: Exception) {
            defaultValue
        }
    }

    @JvmStatic
    fun tryGetDate(value: Long?) = tryGetDate(value, 0)

    /**
     * Возвращает текущую дату в миллисекундах (без времени суток)
     * */
    @JvmStatic
    fun tryGetDateFromNow(excludeOffset: Boolean = false, defaultValue: Long = 0): Long {
        // With excludeOffset true, the input is shifted by the zone offset before truncation, so
        // the day is chosen from the shifted time.
        val data = Date().time

        return tryGetDate(
            value = if (excludeOffset) currentTimeWithoutOffset else data,
            defaultValue = defaultValue
        )
    }

    @JvmStatic
    fun tryGetDateFromNow() = tryGetDateFromNow(false, 0)

    @JvmStatic
    fun tryGetDateFromNow(excludeOffset: Boolean) = tryGetDateFromNow(excludeOffset, 0)

    /**
     * Возвращает смещение текущего часового пояса в миллисекундах
     * */
    @JvmStatic
    val zoneOffset: Int
        get() = TimeZone.getDefault().getOffset(Date().time)

    /**
     * Возвращает смещение текущего часового пояса в минутах
     * */
    @JvmStatic
    val zoneOffsetMinutes: Int
        get() = zoneOffset.div(1000).div(60)

    /**
     * Subtracts the default zone's current offset. At an offset of +3 hours, 10,800,000 ms are
     * removed from the current time.
     */
    @JvmStatic
    val currentTimeWithoutOffset: Long
        get() = Date().time.plus(-zoneOffset)

    /**
     * Today's local midnight in the yyyy-MM-ddT00:00:00 form, computed from the clock at each
     * access.
     */
    val currentDateC: String
        get() = convertToCStyle(
            value = tryGetDate(Date().time),
            defaultValue = "",
            useDefaultTimezone = true
        )

    @JvmStatic
    fun getMinute(date: Long, defaultValue: Int = 0): Int {
        // Formats in the default time zone. The default is returned when formatting yields an
        // empty or non-numeric string.
        return tryFormat(MINUTE_FORMAT, date).toIntOrNull() ?: defaultValue
    }

    @JvmStatic
    fun getMinute(date: Long) = getMinute(date, 0)

    @JvmStatic
    fun getHour(date: Long, defaultValue: Int = 0): Int {
        return tryFormat(HOUR_FORMAT, date).toIntOrNull() ?: defaultValue
    }

    @JvmStatic
    fun getHour(date: Long) = getHour(date, 0)

    @JvmStatic
    fun initTime(minutes: Int, seconds: Int = 0): Long {
        // Builds a duration, not a clock time: initTime(2, 30) gives 120000 + 30000 = 150000 ms.
        return (minutes * 60000) + (seconds * 1000L)
    }

    @JvmStatic
    fun initTime(minutes: Int) = initTime(minutes, 0)

    /**
     * Возвращает пару
     * Int: час
     * Int: минута
     * */
    @JvmStatic
    fun getCurrentHourMinute(defaultHour: Int = 0, defaultMinute: Int = 0, useDefaultTimezone: Boolean = true)
        = getHourMinuteFrom(Date().time, defaultHour, defaultMinute, useDefaultTimezone)

    @JvmStatic
    fun getCurrentHourMinute() = getCurrentHourMinute(0, 0, true)

    @JvmStatic
    fun getCurrentHourMinute(defaultHour: Int) = getCurrentHourMinute(defaultHour, 0, true)

    @JvmStatic
    fun getCurrentHourMinute(defaultHour: Int, defaultMinute: Int) = getCurrentHourMinute(defaultHour, defaultMinute, true)

    @JvmStatic
    fun getHourMinuteFrom(timestamp: Long, defaultHour: Int = 0, defaultMinute: Int = 0, useDefaultTimezone: Boolean = true) = try {
        // An empty format result makes both parts fall back to their defaults, and each part falls
        // back on its own. For example, "07:xx" gives hour 7 with defaultMinute.
        val format = tryFormat(String.format("%s:%s", HOUR_FORMAT, MINUTE_FORMAT), timestamp, "", useDefaultTimezone)

        format
            .split(":")
            .run {
                val hour = getOrNull(0)?.toIntOrNull() ?: defaultHour
                val minute = getOrNull(1)?.toIntOrNull() ?: defaultMinute

                hour to minute
            }
    } catch (e: Exception) {
        // Prints the stack trace before returning the default pair.
        e.printStackTrace()
        defaultHour to defaultMinute
    }

    @JvmStatic
    fun getHourMinuteFrom(timestamp: Long) = getHourMinuteFrom(timestamp, 0, 0, true)

    @JvmStatic
    fun getHourMinuteFrom(timestamp: Long, defaultHour: Int) = getHourMinuteFrom(timestamp, defaultHour, 0, true)

    @JvmStatic
    fun getHourMinuteFrom(timestamp: Long, defaultHour: Int, defaultMinute: Int) = getHourMinuteFrom(
        timestamp,
        defaultHour,
        defaultMinute,
        true
    )
}
