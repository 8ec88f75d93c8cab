/*
 * Turns an hour and minute into epoch milliseconds for that time on today's date in the default
 * time zone. It builds a date-time string from today's date and parses it back; -1 marks negative,
 * missing or unparsable input.
 */
package ru.alrato.api.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import ru.alrato.api.toStr

object TimeUtils {

    fun produceTimeStamp(hour: Int, minute: Int): Long{
        if(minute < 0 || hour < 0) return -1
        return try {
            val format = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
            val calendar = Calendar.getInstance()
            val defaultDay = calendar.get(Calendar.DAY_OF_MONTH)
            // Calendar months are zero-based, the date pattern expects 1..12
            val defaultMonth = calendar.get(Calendar.MONTH) + 1
            val defaultYear = calendar.get(Calendar.YEAR)

            val time = format.parse("${defaultDay.toStr()}.$defaultMonth.$defaultYear ${hour.toStr()}:${minute.toStr()}")
            time?.time ?: -1
        } catch (ex: Exception){
            ExceptionCatcher.print(ex)
            -1
        }
    }

    fun produceTimeStamp(hourMinute: String): Long{
        // "9:05" gives hour 9 and minute 5; a missing or non-numeric part becomes -1, which the
        // other overload rejects.
        val hmA = hourMinute.split(":")
        val hour = hmA.getOrNull(0)?.toIntOrNull() ?: -1
        val minute = hmA.getOrNull(1)?.toIntOrNull() ?: -1
        return produceTimeStamp(hour, minute)
    }
}
