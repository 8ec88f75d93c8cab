/*
 * Backs a date and time picker. A remembered controller holds the list states for the date, hour
 * and minute pickers and builds a day list, from a today entry to about one month ahead. It
 * publishes that list as three parallel LiveData text lists. processTime reads the selected
 * indices, refreshes the time and date labels, scrolls the pickers forward when today gets a time
 * before now plus 35 minutes, and stores the chosen moment in epoch milliseconds in
 * Variables.SELECTED_TIME_WHEN.
 */
package com.alrato.full.controller

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alrato.full.R
import com.alrato.full.prefs.Variables
import com.alrato.full.utils.getDayNameOfWeek
import com.alrato.full.utils.getIntMonth
import com.alrato.full.utils.getMonthName
import com.alrato.full.utils.getMonthShortName
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.alrato.api.toStr
import ru.alrato.api.utils.ExceptionCatcher
import ru.alrato.api.utils.modules.LogUtils

/**
 * remember has no keys, so the list states, scope and context captured on first composition stay
 * in use while the composition lives.
 */
@Composable
fun rememberSelectDateTimeController(): SelectDateTimeController {
    val dateListState = rememberLazyListState()
    val hourListState = rememberLazyListState()
    val minuteListState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current


    return remember {
        SelectDateTimeController(
            hourListState,
            minuteListState,
            dateListState,
            coroutineScope,
            context
        )
    }
}

// Two-digit text of an hour, minute or day, as the pickers show them.
private fun toStr(value: Int) = value.toStr()

class SelectDateTimeController(val hourState: LazyListState, val minuteState: LazyListState, val datesState: LazyListState, private val scope: CoroutineScope, private val context: Context) {
    // Position equals hour value, so index 11 is hour 11, which lets processTime scroll straight
    // to an hour by its number; minuteValues follows the same rule.
    val hourValues = (0..23).map {
        toStr(it)
    }.toImmutableList()

    val minuteValues = (0..59).map {
        toStr(it)
    }.toImmutableList()

    // Current time shifted 35 minutes ahead
    private var calendar = Calendar.getInstance().apply { this.add(Calendar.MINUTE, 35) }
    // Computed once at construction and never refreshed; processTime falls back to its day, month
    // and year when no date item exists.
    private val tomorrow: Calendar = run {
        val tomorrow = Calendar.getInstance()
        tomorrow.add(Calendar.DATE, 1)
        tomorrow
    }
    // The three date lists are parallel: index i in each describes items[i].
    private val _datesValues = MutableLiveData<ImmutableList<String>>(persistentListOf())
    val datesValues: LiveData<ImmutableList<String>> = _datesValues

    private val _datesValuesNumbers = MutableLiveData<ImmutableList<String>>(persistentListOf())
    val datesValuesNumbers: LiveData<ImmutableList<String>> = _datesValuesNumbers

    private val _datesValuesInternal = MutableLiveData<ImmutableList<String>>(persistentListOf())
    val datesValuesInternal: LiveData<ImmutableList<String>> = _datesValuesInternal

    // Empty until the coroutine launched in init finishes, so observers first see empty lists and
    // processTime finds no date item.
    var items: ImmutableList<TimeItem> = persistentListOf()

    init {
        scope.launch {
            items = getTimeList(context)
            _datesValues.postValue(items.map { timeItem ->
                timeItem.timeShort
            }.toImmutableList())
            _datesValuesNumbers.postValue(items.map { timeItem ->
                timeItem.day.toString()
            }.toImmutableList())
            _datesValuesInternal.postValue(items.map { timeItem ->
                timeItem.timeInternal
            }.toImmutableList())
        }

    }

    var currentDateIndex = 0
    var currentHourIndex = 0
    var currentMinuteIndex = 0
    // Earliest allowed hour and minute, taken from the calendar shifted 35 minutes ahead;
    // processTime recomputes them on each call.
    var hours = calendar[Calendar.HOUR_OF_DAY]
    var minutes = calendar[Calendar.MINUTE]
    private var dayOfMonth = toStr(calendar[Calendar.DAY_OF_MONTH])
    private var dayWeek = calendar[Calendar.DAY_OF_WEEK]
    private var monthIndex = calendar[Calendar.MONTH]
    private var dayOfWeekName = getDayNameOfWeek(dayWeek, context)
    private var monthName = getMonthName(monthIndex, context)
    // Built from the shifted calendar, so at 23:40 the label already names the next day, since the
    // shifted time is 00:15.
    private var selectedDate: String = "$dayOfWeekName $dayOfMonth $monthName"
    private val _currentTime = MutableLiveData<String>("")
    private val _currentDate = MutableLiveData<String>("$dayOfWeekName $dayOfMonth $monthName")
    val currentTime: LiveData<String> = _currentTime
    val currentDateState: LiveData<String> = _currentDate

    private fun setSelectedDate(value: String) {
        selectedDate = value
        _currentDate.postValue(value)
    }

    private fun updateTime() {
        _currentTime.postValue("${hourValues[currentHourIndex]}:${minuteValues[currentMinuteIndex]}")
    }

    // Returns early without storing anything if a picked hour or minute does not parse as a
    // number.
    fun processTime() {
        updateTime()
        calendar = Calendar.getInstance().apply { this.add(Calendar.MINUTE, 35) }
        hours = calendar[Calendar.HOUR_OF_DAY]
        minutes = calendar[Calendar.MINUTE]
        // Null while items are empty or when the index is past their end.
        val dateValue = items.getOrNull(currentDateIndex)
        if (currentDateIndex == 0) {
            dayOfMonth = toStr(calendar[Calendar.DAY_OF_MONTH])
            dayWeek = calendar[Calendar.DAY_OF_WEEK]
            monthIndex = calendar[Calendar.MONTH]
            dayOfWeekName = getDayNameOfWeek(dayWeek, context)
            monthName = getMonthName(monthIndex, context)
            setSelectedDate("$dayOfWeekName $dayOfMonth $monthName")
            val h = hourValues[currentHourIndex].toIntOrNull() ?: -1
            val m = minuteValues[currentMinuteIndex].toIntOrNull() ?: -1
            LogUtils.saveLog("HOUR_SYNC", "[${hours}:${minutes}] - [${h}:${m}]")
            if (h == -1 || m == -1) return
            // At 10:50 the earliest time is 11:25. Picking 10:40 scrolls hours to 11 and leaves
            // minutes at 40, because 25 is not above 40. Picking 11:10 takes the else branch and
            // scrolls minutes to 25.
            if (hours > h) {
                scope.launch {
                    hourState.animateScrollToItem(hours)
                    updateTime()
                }
                if (minutes > m) {
                    scope.launch {
                        minuteState.animateScrollToItem(minutes)
                        updateTime()
                    }
                }
            } else if (hours == h && minutes > m) {
                scope.launch {
                    minuteState.animateScrollToItem(minutes)
                    updateTime()
                }
            }
        } else {
            // Future days show the item's full label; a missing item leaves the label empty.
            setSelectedDate(dateValue?.timeFull ?: "")
        }
        // The "today" item carries 0 as its year, so for it the year comes from the shifted
        // calendar, and from tomorrow when items are not loaded yet.
        val year: Int = if (currentDateIndex == 0) calendar[Calendar.YEAR] else dateValue?.currentYear.takeIf { (it ?: 0) > 1 } ?: tomorrow[Calendar.YEAR]
        // With index 3 and items loaded, day, month and year all come from items[3]; with items
        // empty they all come from tomorrow.
        val day: String = toStr(dateValue?.day ?: tomorrow[Calendar.DAY_OF_MONTH])
        val month: Int = dateValue?.calendarMonth ?: tomorrow[Calendar.MONTH]
        try {
            val h = hourValues[currentHourIndex].toIntOrNull() ?: -1
            val m = minuteValues[currentMinuteIndex].toIntOrNull() ?: -1
            if (h == -1 || m == -1) return
            val df = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
            // Today takes its day and month from the shifted calendar because its item stores 0
            // for both.
            val (monthValue, dayValue) = if (currentDateIndex == 0) monthIndex to dayOfMonth.toIntOrNull() else month to day.toIntOrNull()
            val intMonth = getIntMonth(monthValue)
            if (dayValue != null) {
                // If parse cannot read this text it throws, and the catch below leaves
                // SELECTED_TIME_WHEN unchanged.
                val date = df.parse("${toStr(dayValue)}.$intMonth.$year ${toStr(h)}:${toStr(m)}")
                Variables.getInstance().SELECTED_TIME_WHEN = date?.time
                LogUtils.saveLog("HOUR_SYNC", "[${date?.time}] - [${df.format(date?.time ?: 0L)}]")
            }
        } catch (e: Exception) {
            ExceptionCatcher.print(e)
        }
    }

    // The today entry uses the one-string constructor, leaving month texts blank and numbers 0;
    // the getters key off that blank monthShort to show only the label.
    data class TimeItem(
        val dayOfWeek: String,
        val monthShort: String,
        val month: String,
        val day: Int,
        val calendarMonth: Int,
        val currentYear: Int,
    ) {
        constructor(date: String) : this(date, "", "", 0, 0, 0)

        /**
         * With Mon, day 15, monthShort Feb and month February, the getters give "Mon 15 Feb",
         * "15.Feb" and "Mon 15 February".
         */
        val timeShort: String
            get() = if (monthShort.isBlank()) dayOfWeek else "$dayOfWeek ${toStr(day)} $monthShort"
        val timeInternal: String
            get() = if (monthShort.isBlank()) dayOfWeek else "${toStr(day)}.$monthShort"

        val timeFull: String
            get() = if (monthShort.isBlank()) dayOfWeek else "$dayOfWeek ${toStr(day)} $month"
    }

    companion object {
        /**
         * Adds one entry per day from tomorrow while that day's 12:01:01 is before the same moment
         * one month on. On Jan 15 at 10:00 this yields Jan 16 to Feb 14; at 15:00 it yields Feb 15
         * as well.
         */
        fun getTimeList(context: Context): ImmutableList<TimeItem> {
            val startCalendar = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 12)
                set(Calendar.MINUTE, 1)
                set(Calendar.SECOND, 1)
                // The time is fixed before adding the day, so the loop starts at midday tomorrow,
                // and today appears only as the label entry.
                add(Calendar.DAY_OF_YEAR, 1)
            }
            val endCalendar = Calendar.getInstance().apply {
                add(Calendar.MONTH, 1)
            }

            val formattedDates = mutableListOf<TimeItem>()
            formattedDates.add(TimeItem(context.getString(R.string.today)))
            while (startCalendar.before(endCalendar)) {
                val calendarDate = startCalendar.get(Calendar.DAY_OF_MONTH)
                val dayOfWeek = startCalendar.get(Calendar.DAY_OF_WEEK)
                val calendarMonth = startCalendar.get(Calendar.MONTH)
                val dw = getDayNameOfWeek(dayOfWeek, context)
                val mon = getMonthShortName(calendarMonth, context)
                val month = getMonthName(calendarMonth, context)
                val year = startCalendar.get(Calendar.YEAR)
                formattedDates.add(
                    TimeItem(
                        dw,
                        mon,
                        month,
                        calendarDate,
                        calendarMonth,
                        year,
                    ),
                )
                startCalendar.add(Calendar.DAY_OF_YEAR, 1)
            }
            return formattedDates.toImmutableList()
        }
    }
}
