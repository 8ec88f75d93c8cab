/*
 * Shows a dialog for moving a future order to a new date and time, picked on three wheels: a day
 * list from the select-date-time controller, hours 0–23 and minutes 0–59. The wheels start from
 * the saved order time in Variables when it parses. The local fillTime runs after each wheel stop
 * and every 5 s. It refreshes the header, pushes the hour and minute wheels forward when they sit
 * before now plus 35 minutes, and stores the picked moment as epoch milliseconds in
 * Variables.SELECTED_TIME_WHEN. The confirm button hands that value to changeTime.
 */
package com.alrato.full.screens.menu.future

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.alrato.full.components.BaseDialog
import com.alrato.full.components.VerticalWheelPicker
import com.alrato.full.components.brand.BrandButton
import com.alrato.full.components.brand.BrandText
import com.alrato.full.controller.rememberSelectDateTimeController
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.extensions.rememberApiUtils
import com.alrato.full.extensions.rememberToastHost
import com.alrato.full.handleCatchAndCollect
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_E8
import com.alrato.full.theme.COLOR_SELECTABLE
import com.alrato.full.utils.getDayNameOfWeek
import com.alrato.full.utils.getIntMonth
import com.alrato.full.utils.getMonthName
import com.alrato.full.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.onEach

import ru.alrato.api.toStr
import ru.alrato.api.data.ToastHost
import ru.alrato.api.utils.ExceptionCatcher
import ru.alrato.api.utils.modules.ApiUtilsFactory
import ru.alrato.api.utils.modules.LogUtils

/**
 * Reads and writes the shared Variables singleton (futureOrderTime, SELECTED_TIME_WHEN,
 * ORDER_ID_TO_OPEN), so what it shows and sends depends on values stored there before it opens.
 */
@Composable
@Suppress("FunctionName")
internal fun FutureChangeTime() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // One list state per wheel, shared between its picker and the code that scrolls it
    // programmatically: fillTime and the scroll helpers launched by the effect.
    val hoursScrollState = rememberLazyListState()
    val minutesScrollState = rememberLazyListState()
    val datesState = rememberLazyListState()
    // hours and minutes hold the target time for the wheels (the saved order time at start, then
    // the earliest allowed time once fillTime runs), while the SelectedItem states hold the index
    // the wheel actually rests on.
    val hours = remember { mutableIntStateOf(0) }
    val minutes = remember { mutableIntStateOf(0) }
    // generationHours and generationMins list the numbers from 0 upward, so a wheel index equals
    // the value it shows (index 14 is hour 14); fillTime's scroll calls rely on this.
    val hoursSelectedItem = remember {
        mutableIntStateOf(0)
    }
    val minutesSelectedItem = remember {
        mutableIntStateOf(0)
    }
    val dateSelectedItem = remember {
        mutableIntStateOf(0)
    }
    // Set true by changeTime before the request and cleared in its handleCatchAndCollect block;
    // the confirm button shows it as its loading state.
    val isLoading = remember { mutableStateOf(false) }
    // Row height of every wheel and of the highlight bar behind them; sharing this one value keeps
    // the bar exactly one row tall.
    val itemHeight = 48.dp
    val controller = rememberSelectDateTimeController()
    // listDates gives the date wheel's labels, listDatesNumbers the day-of-month texts matched
    // against the saved order date, and listDatesInternal is only checked for being non-empty.
    // Each is an empty persistent list until its LiveData emits.
    val listDates = controller.datesValues.observeAsState(persistentListOf())
    val listDatesNumbers = controller.datesValuesNumbers.observeAsState(persistentListOf())
    val listDatesInternal = controller.datesValuesInternal.observeAsState(persistentListOf())
    val apiUtils = rememberApiUtils()
    val toastHost = rememberToastHost()

    // Earliest time the order may be moved to; fillTime replaces it with a fresh now plus 35
    // minutes on every run. Opened at 23:40, it holds 00:15 of the next day, so the day, weekday
    // and month below describe tomorrow.
    val selectedCalendar = remember {
        mutableStateOf(
            Calendar.getInstance().apply {
                this.add(Calendar.MINUTE, 35) // текущее время плюс 35 минут
            }
        )
    }

    // Computed once on first composition and never refreshed; fillTime falls back to its year,
    // month and day when controller.items has no entry at the selected index.
    val calendarTomorrow = remember {
        mutableStateOf(
            Calendar.getInstance().apply {
                this.add(Calendar.DAY_OF_MONTH, 1)
            }
        )
    }

    // Day, weekday and month shown in the header; they start from selectedCalendar and are
    // rewritten by fillTime for the first date item or by the effect for a saved later date.
    val dayOfMonth = remember {
        mutableStateOf(selectedCalendar.value.get(Calendar.DAY_OF_MONTH).toStr())
    }
    val dayOfWeek = remember {
        mutableIntStateOf(selectedCalendar.value.get(Calendar.DAY_OF_WEEK))
    }
    val monthOfYear = remember {
        mutableIntStateOf(selectedCalendar.value.get(Calendar.MONTH))
    }
    val dayOfWeekN = remember {
        mutableStateOf(getDayNameOfWeek(dayOfWeek.intValue, context))
    }
    val monthOfYearN = remember {
        mutableStateOf(getMonthName(monthOfYear.intValue, context))
    }
    // Built as weekday name, day number and month name; for date items other than the first,
    // fillTime replaces it with the item's timeFull text.
    val selectedDateText = remember {
        mutableStateOf("${dayOfWeekN.value} ${dayOfMonth.value} ${monthOfYearN.value}")
    }


    // Never reassigned after creation; the wheels, the header and fillTime all index into it with
    // the selected positions.
    val generationHours = remember {
        mutableStateOf((0..23).map { it.toStr() })
    }

    val generationMins = remember {
        mutableStateOf((0..59).map { it.toStr() })
    }

    // Recomputes the earliest time and the header, scrolls the hour and minute wheels forward if
    // they show an earlier time on the first date item, then stores the picked moment. Returns
    // early, storing nothing, when a selected wheel entry does not parse as a number.
    fun fillTime() {
        selectedCalendar.value = Calendar.getInstance().apply {
            this.add(Calendar.MINUTE, 35)
        }
        hours.intValue = selectedCalendar.value.get(Calendar.HOUR_OF_DAY)
        minutes.intValue = selectedCalendar.value.get(Calendar.MINUTE)
        // Null when controller.items has no entry at the selected index; the year, month and day
        // below then come from calendarTomorrow, and a later date gets an empty header.
        val selectedItem = controller.items.getOrNull(dateSelectedItem.intValue)

        // если выбралась сегодняшняя дата тогда установить на соответствующую да/мес
        if (dateSelectedItem.intValue == 0) {
            dayOfMonth.value = selectedCalendar.value.get(Calendar.DAY_OF_MONTH).toStr()
            dayOfWeek.intValue = selectedCalendar.value.get(Calendar.DAY_OF_WEEK)
            monthOfYear.intValue = selectedCalendar.value.get(Calendar.MONTH)
            dayOfWeekN.value = getDayNameOfWeek(dayOfWeek.intValue, context)
            monthOfYearN.value = getMonthName(monthOfYear.intValue, context)
            selectedDateText.value = "${dayOfWeekN.value} ${dayOfMonth.value} ${monthOfYearN.value}"

            // Time currently under the hour and minute wheels, read through the lists.
            val currentHour = generationHours.value[hoursSelectedItem.intValue].toIntOrNull() ?: -1
            val currentMinute = generationMins.value[minutesSelectedItem.intValue].toIntOrNull() ?: -1

            LogUtils.saveLog("HOUR_SYNC", "[${hours.intValue}:${minutes.intValue}] - [$currentHour:$currentMinute]")
            // A non-numeric entry stops fillTime here, so neither the wheels nor
            // SELECTED_TIME_WHEN change on this run.
            if (currentHour == -1 || currentMinute == -1) return

            // Compares only against the earliest time: with earliest 14:10 and wheels at 13:40,
            // only the hour wheel moves, giving 14:40; at 13:05 both move, giving 14:10. A wheel
            // time at or after the earliest is left alone.
            if (hours.intValue > currentHour) {
                if (hours.intValue > -1) {
                    // The scrolls run in their own coroutines, so the timestamp stored further
                    // down in this same run still uses the old indices; a later run picks up the
                    // new positions.
                    scope.launch {
                        hoursScrollState.animateScrollToItem(hours.intValue)
                    }
                }

                if (minutes.intValue > currentMinute) {
                    scope.launch {
                        minutesScrollState.animateScrollToItem(minutes.intValue)
                    }
                }

            } else if (hours.intValue == currentHour) {
                // Same hour, so only the minute wheel can be behind: earliest 14:10 with the wheel
                // at 14:05 moves minutes to 10.
                if (minutes.intValue > currentMinute) {
                    scope.launch {
                        minutesScrollState.animateScrollToItem(minutes.intValue)
                    }
                }
            }
        } else {
            // For later dates the header text comes straight from the controller item, or is empty
            // when there is none.
            selectedDateText.value = selectedItem
                ?.timeFull ?: ""
        }


        // A year of 0 or 1 marks the "today" item, which takes this year; without items the
        // year is tomorrow's, like the month and day below.
        val yearToSet = selectedItem
            ?.currentYear
            ?.takeIf { it > 1 }
            ?: (if (selectedItem != null) Calendar.getInstance() else calendarTomorrow.value).get(Calendar.YEAR)

        // Passed through getIntMonth below, just as the Calendar.MONTH value is for the first
        // item.
        val monthToSet = selectedItem
            ?.calendarMonth
            ?: calendarTomorrow.value.get(Calendar.MONTH)

        // Falls back to tomorrow's day-of-month text when there is no item; used only for items
        // other than the first.
        val dayToSet = selectedItem
            ?.day
            ?.toStr() ?: calendarTomorrow.value.get(Calendar.DAY_OF_MONTH).toStr()
        try {
            // Read again because later dates skipped the reads above.
            val curentHour = generationHours.value[hoursSelectedItem.intValue].toIntOrNull() ?: -1
            val curentMinute = generationMins.value[minutesSelectedItem.intValue].toIntOrNull() ?: -1
            if (curentHour == -1 || curentMinute == -1) return
            // Parses in the device's default locale and time zone, so the stored milliseconds mean
            // this wall-clock time in the device's zone.
            val formater = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
            // The first item takes the day of now plus 35 minutes, which late at night is already
            // tomorrow; other items take their own day.
            val dayToParse = if (dateSelectedItem.intValue == 0) dayOfMonth.value.toIntOrNull()
            else dayToSet.toIntOrNull()
            val monthToParse = getIntMonth(
                if (dateSelectedItem.intValue == 0)
                    monthOfYear.intValue
                else monthToSet
            )
            // A non-numeric day leaves SELECTED_TIME_WHEN at its previous value.
            if (dayToParse != null) {
                val date = formater
                    .parse(
                        "${dayToParse.toStr()}.${monthToParse}.${yearToSet} ${curentHour.toStr()}:${curentMinute.toStr()}"
                    )
                // Epoch milliseconds of the picked moment; the confirm button reads this, not the
                // wheels.
                Variables.getInstance().SELECTED_TIME_WHEN = date?.time
                LogUtils.saveLog("HOUR_SYNC", "[${date?.time}] - [${formater.format(date?.time ?: 0L)}]")
            }
        } catch (e: Exception) {
            // A parse failure or an out-of-range list index lands here; it is printed and the
            // previous value stays.
            ExceptionCatcher.print(e)
        }
    }


    // Keyed on the day-number list, so it restarts each time the controller publishes a new list,
    // cancelling the running 5 s loop; the first run sees the initial empty list.
    LaunchedEffect(listDatesNumbers.value) {
        // установка времени и даты до минуты
        var currentDate = Variables.getInstance().futureOrderTime.trim()
        var selectedIndex = 0
        // Only two digits, dot, two digits, dot, four digits, space, two digits, colon, two digits
        // pass; anything else leaves hours and minutes at their current values, which start at 0,
        // and the date index at 0.
        if (currentDate.matches("^\\d\\d\\.\\d\\d\\.\\d\\d\\d\\d\\s\\d\\d:\\d\\d$".toRegex())) {
            // Splits the time part at the colon, so "14:30" gives hour "14" and minute "30".
            val curentDateTime = currentDate.split(" ").getOrNull(1).orEmpty().split(":")
            val curMinute = curentDateTime.getOrNull(1) ?: "1"
            val curHuor = curentDateTime.getOrNull(0) ?: "1"
            LogUtils.saveLog("FUTURE_TIME_HANDLER", "Time [${curHuor}], [${curMinute}]")
            minutes.intValue = curMinute.toIntOrNull()
                ?: selectedCalendar.value.get(Calendar.MINUTE)
            hours.intValue = curHuor.toIntOrNull()
                ?: selectedCalendar.value.get(Calendar.HOUR_OF_DAY)

            // Day and month of the saved date as text, such as "05" and "03"; toDay may be
            // shortened when matched below.
            var toDay = (currentDate.split(" ").getOrNull(0) ?: "")
                .split(".")
                .getOrNull(0) ?: ""

            val toMonth = ((currentDate.split(" ").getOrNull(0).orEmpty()).split(".").getOrNull(1) ?: "")

            // Today's day as two-digit text and this month as 1-based text, used to tell whether
            // the saved date is today.
            val toDayseted = SimpleDateFormat("dd", Locale.getDefault())
                .format(Date().time) ?: ""

            val toMonthSysytemMonth = (Calendar.getInstance().get(Calendar.MONTH) + 1)
                .toString()

            // While either list is still empty, as on the first run, the index stays 0 and the
            // header keeps the now plus 35 minutes date.
            if (listDatesNumbers.value.isNotEmpty() && listDatesInternal.value.isNotEmpty()) {
                selectedIndex = listDatesNumbers.value.indexOfFirst {
                    // A leading zero is stripped from toDay itself, so "05" compares as "5" here
                    // and in the today check below. Only the day number is compared, so the first
                    // entry with that number wins.
                    if (toDay.first() == '0') toDay = toDay.replace("0", "")
                    toDay == it
                }

                // The saved day is today or not offered: keep index 0 so the header keeps the
                // now+35 min date set above.
                if (selectedIndex == -1 ||
                    (toDayseted.toIntOrNull() == toDay.toIntOrNull() &&
                        toMonthSysytemMonth.toIntOrNull() == toMonth.toIntOrNull())
                ) {
                    selectedIndex = 0
                } else {
                    // Treats the list position as a day offset from today: index 3 puts the date
                    // three days from now into the header.
                    Calendar.getInstance().apply {
                        this.add(Calendar.DAY_OF_YEAR, selectedIndex)
                        dayOfMonth.value = get(Calendar.DAY_OF_MONTH).toStr()
                        dayOfWeek.intValue = get(Calendar.DAY_OF_WEEK)
                        monthOfYear.intValue = get(Calendar.MONTH)
                        dayOfWeekN.value = getDayNameOfWeek(dayOfWeek.intValue, context)
                        monthOfYearN.value = getMonthName(monthOfYear.intValue, context)
                        selectedDateText.value = "${dayOfWeekN.value} ${dayOfMonth.value} ${monthOfYearN.value}"
                    }
                }

            }
        }
        LogUtils.saveLog("FUTURE_TIME_HANDLER", "Time [${hours.intValue}], [${minutes.intValue}]")
        // Launched in the composable's remembered scope rather than the effect's, so these scrolls
        // are not cancelled when the effect restarts.
        scope.launch {
            futureChangeTimeHourScroll(
                hoursScrollState, hours,
                hoursSelectedItem
            )
        }
        scope.launch {
            futureChangeTimeMinuteScroll(
                minutesScrollState, minutes,
                minutesSelectedItem
            )
        }
        // Moves the date wheel to selectedIndex, which is 0 unless a later saved day was found.
        scope.launch { futureChangeTimeDateScroll(selectedIndex, datesState, dateSelectedItem) }
        // The first fillTime comes 10 s after the effect starts: this wait plus the one inside the
        // loop. The loop ends when a key change or leaving the composition cancels the effect.
        delay(5000)
        while (this@LaunchedEffect.isActive) {
            delay(5000)
            fillTime()
        }
    }

    // Four items in order: the header with date and time, the three wheels, the warning, and the
    // buttons.
    BaseDialog(
        content = {
            item {
                Column(
                    Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    val todayText = selectedDateText
                    AnimatedContent(targetState = todayText.value, label = "", content = FutureChangeTimeLambdas.defaultAnimatedText)
                    // The header time comes from the wheel positions, not from hours and minutes,
                    // so it follows what the user picked.
                    val hoursCurTime = generationHours.value[hoursSelectedItem.intValue]

                    val minutesCurTime = generationMins.value[minutesSelectedItem.intValue]
                    // Hour text, a colon, then minute text, such as "14:30" for indices 14 and 30.
                    val timeCurentText = "$hoursCurTime${":"}$minutesCurTime"
                    AnimatedContent(targetState = timeCurentText, label = "test", content = FutureChangeTimeLambdas.titleAnimatedText)
                }
            }

            item {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    // One row tall and centred in the Box, so it sits behind the middle row of the
                    // five-row wheels.
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .height(itemHeight)
                            .background(
                                COLOR_SELECTABLE, RoundedCornerShape(14.dp)
                            )
                    )

                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center
                    ) {
                        BoxWithConstraints(Modifier.weight(1f)) {
                            val maxW = maxWidth
                            val maxH = maxHeight

                            // fillTime reads controller.items at the snapped index, so a label
                            // here and its item are paired only by position.
                            VerticalWheelPicker(
                                modifier = Modifier.fillMaxWidth(),
                                itemModifier = Modifier.fillMaxWidth(),
                                count = listDates.value.size,
                                state = datesState,
                                itemHeight = itemHeight,
                                visibleItemCount = 5,
                                contentAlignment = Alignment.CenterEnd,
                                onScrollFinish = { snappedIndex ->
                                    dateSelectedItem.intValue = snappedIndex
                                    fillTime()
                                }
                            ) { index ->

                                Box(Modifier.fillMaxHeight(), contentAlignment = Alignment.CenterEnd) {
                                    BrandText(
                                        text = listDates.value[index],
                                        modifier = Modifier.fillMaxWidth(0.5f),
                                        color = if (index == dateSelectedItem.intValue) Color.Black else Color.Gray,
                                        textSize = 20,
                                        textAlign = TextAlign.Center
                                    )
                                }
                            }
                        }

                        // A stop stores the index and calls fillTime, which may scroll this wheel
                        // straight forward again on the first date item when the hour is before
                        // the earliest one.
                        VerticalWheelPicker(
                            modifier = Modifier.widthIn(56.dp),
                            count = generationHours.value.size,
                            state = hoursScrollState,
                            itemHeight = itemHeight,
                            visibleItemCount = 5,
                            onScrollFinish = { snappedIndex ->
                                hoursSelectedItem.intValue = snappedIndex
                                fillTime()
                            }
                        ) { index ->
                            Box(Modifier.fillMaxHeight(), contentAlignment = Alignment.Center) {
                                BrandText(
                                    text = generationHours.value[index],
                                    modifier = Modifier.widthIn(56.dp),
                                    color = if (index == hoursSelectedItem.intValue) Color.Black else Color.Gray,
                                    textSize = 20,
                                    textAlign = TextAlign.Center
                                )
                            }
                        }

                        // Works like the hour wheel, with the minute compared only when the hour
                        // is not already later.
                        VerticalWheelPicker(
                            modifier = Modifier.widthIn(56.dp),
                            count = generationMins.value.size,
                            state = minutesScrollState,
                            itemHeight = itemHeight,
                            visibleItemCount = 5,
                            onScrollFinish = { snappedIndex ->
                                minutesSelectedItem.intValue = snappedIndex
                                fillTime()
                            }
                        ) { index ->
                            Box(Modifier.fillMaxHeight(), contentAlignment = Alignment.Center) {
                                BrandText(
                                    text = generationMins.value[index],
                                    modifier = Modifier.widthIn(56.dp),
                                    color = if (index == minutesSelectedItem.intValue) Color.Black else Color.Gray,
                                    textSize = 20,
                                    textAlign = TextAlign.Center
                                )
                            }
                        }
                    }
                }
            }

            item(content = FutureChangeTimeLambdas.futureChangeWarning)

            item {
                Column(
                    Modifier
                        .fillMaxWidth()
                ) {
                    Spacer(Modifier.height(24.dp))
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // Only switches the bottom sheet back to SettingMenuFutureFullInfo via
                        // postValue; SELECTED_TIME_WHEN keeps the picked time.
                        BrandButton(
                            onClick = {
                                SyncProtoRes.CURRENT_SHEET_STATE.postValue(
                                    BottomSheetEnums.SettingMenuFutureFullInfo
                                )
                            },
                            stringResource(R.string.cancel),
                            Modifier.weight(1f),
                            backgroundColor = COLOR_E8,
                            textColor = COLOR_BLACK
                        )

                        Spacer(Modifier.width(16.dp))

                        // Sends the last stored SELECTED_TIME_WHEN; a null becomes 0, which
                        // changeTime rejects as past, so the tap then does nothing.
                        BrandButton(
                            onClick = {
                                changeTime(
                                    apiUtils = apiUtils,
                                    scope = scope,
                                    toastHost = toastHost,
                                    time = Variables.getInstance().SELECTED_TIME_WHEN ?: 0,
                                    isLoading = isLoading
                                )
                            },
                            stringResource(R.string.gotovo),
                            Modifier.weight(1.8f),
                            isLoading = isLoading.value
                        )
                    }

                    Spacer(Modifier.height(12.dp))
                }
            }
        },
        titleTextAlign = TextAlign.Center,
        title = stringResource(R.string.create_order_when_title),
    )
}

/**
 * Sends the new future time for the order in Variables.ORDER_ID_TO_OPEN through apiUtils; each
 * emitted result goes to futureChangeTimeResult with the toast host and loading flag.
 */
private fun changeTime(
    scope: CoroutineScope,
    toastHost: ToastHost,
    apiUtils: ApiUtilsFactory,
    time: Long,
    isLoading: MutableState<Boolean>
) {
    // Rejects only times already past, not ones inside the 35 minute margin, and returns without a
    // toast or loading change.
    if (time < Date().time) return
    isLoading.value = true
    // The scope comes from FutureChangeTime's rememberCoroutineScope, so the collection is
    // cancelled if the dialog leaves the composition.
    scope.launch {
        // A non-numeric ORDER_ID_TO_OPEN is sent as order id 0.
        apiUtils.changeTimeFuture(
            orderId = Variables.getInstance().ORDER_ID_TO_OPEN.toIntOrNull() ?: 0,
            time = time
        )
            .onEach { futureChangeTimeResult(it, toastHost, isLoading) }
            .handleCatchAndCollect {
                // Clears the loading flag when handleCatchAndCollect invokes this block.
                isLoading.value = false
            }
    }
}
