/*
 * Shows a dialog for choosing an order's date and time. It has a two-line readout of the chosen
 * date and time, above three scroll wheels for date, hour and minute laid over one highlighted
 * row. All selection state lives in the controller from rememberSelectDateTimeController: the
 * wheels read its lists and scroll states. When a wheel stops, it writes the settled index back to
 * the controller and calls processTime. The readout and the date list come from the controller's
 * LiveData, observed as Compose state. A five-second timer also calls processTime, and on first
 * composition the hour and minute wheels are scrolled to the controller's hours and minutes
 * positions.
 */
package com.alrato.full.screens.order.params

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.components.BaseDialog
import com.alrato.full.components.VerticalWheelPicker
import com.alrato.full.components.brand.BrandText
import com.alrato.full.controller.rememberSelectDateTimeController
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_GRAY
import com.alrato.full.theme.COLOR_SELECTABLE

import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import com.alrato.full.components.brand.BrandButton

const val TIME_FRACTAL = 35
/**
 * Height of one wheel row, shared by all three wheels and by the highlight band, so the band is
 * exactly one row tall.
 */
private val itemHei = 48.dp

/*** 选择时间 **/
@Composable
fun PickDateAndTime() {
    val controller = rememberSelectDateTimeController()
    val scope = rememberCoroutineScope()
    // Starts as an empty list, so the date wheel has a count of zero and shows no rows until the
    // LiveData first emits.
    val dates by controller.datesValues.observeAsState(persistentListOf())

    // 定时器
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the loop starts once when the dialog enters composition and is
        // cancelled when it leaves. Every 5000 ms it asks the controller to process the time
        // again, even if the user has not scrolled.
        while (isActive) {
            delay(1000L * 5)
            controller.processTime()
        }
    }
    // Runs once on first composition. The scroll is launched in the composition-bound scope and
    // treats controller.hours as an item index, so the hour wheel animates to that row instead of
    // staying at row 0.
    LaunchedEffect(null) {
        scope.launch {
            controller.hourState.animateScrollToItem(controller.hours)
        }
    }
    // Same as the hour wheel: animates the minute wheel once, on first composition, to the row at
    // index controller.minutes.
    LaunchedEffect(null) {
        scope.launch {
            controller.minuteState.animateScrollToItem(controller.minutes)
        }
    }

    // Both texts start as empty strings, so the two header lines render blank until the
    // controller's LiveData emits.
    val currentTime by controller.currentTime.observeAsState("")
    val currentDateState by controller.currentDateState.observeAsState("")

    BaseDialog(
        title = stringResource(R.string.create_order_when_title),
        titleTextAlign = TextAlign.Center,
        titleFontSize = 18
    ) {
        item {
            // 年月日
            Column(
                Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                BrandText(
                    text = currentDateState,
                    fontSize = 16,
                    fontWeight = FontWeight.Medium
                )
                BrandText(
                    text = currentTime,
                    fontSize = 16,
                    fontWeight = FontWeight.Medium,
                    modifier = Modifier.padding(top = 12.dp)
                )
            }
        }
        item {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // Drawn first inside the centred Box, so it sits behind the wheels as a rounded
                // band one row high that marks the selection slot.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(itemHei)
                        .background(COLOR_SELECTABLE, RoundedCornerShape(14.dp))
                )

                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // Takes all the width left after the hour and minute wheels, each of which is
                    // at least 56 dp wide.
                    BoxWithConstraints(
                        modifier = Modifier.weight(1f)
                    ) {
                        val itemWidth = this@BoxWithConstraints.maxWidth
                        val parentHeight = this@BoxWithConstraints.maxHeight

                        VerticalWheelPicker(
                            modifier = Modifier.fillMaxWidth(),
                            itemModifier = Modifier.fillMaxWidth(),
                            count = dates.size,
                            state = controller.datesState,
                            itemHeight = itemHei,
                            visibleItemCount = 5,
                            contentAlignment = Alignment.CenterEnd,
                            onScrollFinish = remember(controller) {
                                {
                                    // The index is stored before processTime runs, so the
                                    // recomputation sees the newly settled date. Because remember
                                    // is keyed on controller, one lambda instance is kept across
                                    // recompositions.
                                    controller.currentDateIndex = it
                                    controller.processTime()
                                }
                            }
                        ) { idx ->
                            Box(contentAlignment = Alignment.CenterEnd, modifier = Modifier.fillMaxHeight()) {
                                // The label fills half of the available width and is aligned to
                                // the end, toward the hour column. The row whose index equals
                                // currentDateIndex is drawn in COLOR_BLACK and every other row in
                                // COLOR_GRAY.
                                BrandText(
                                    text = dates[idx],
                                    modifier = Modifier.fillMaxWidth(0.5f),
                                    color = if (idx == controller.currentDateIndex) COLOR_BLACK else COLOR_GRAY,
                                    textAlign = TextAlign.Center,
                                    fontSize = 20,
                                )
                            }
                        }
                    }
                    VerticalWheelPicker(
                        modifier = Modifier.widthIn(min = 56.dp),
                        count = controller.hourValues.size,
                        state = controller.hourState,
                        itemHeight = itemHei,
                        visibleItemCount = 5,
                        onScrollFinish = remember(controller) {
                            {
                                // Same order as the date wheel: store the settled hour index
                                // first, then recompute.
                                controller.currentHourIndex = it
                                controller.processTime()
                            }
                        },
                        content = { idx ->
                            Box(
                                contentAlignment = Alignment.Center, modifier = Modifier.fillMaxHeight()
                            ) {
                                // Only the row matching currentHourIndex is drawn in COLOR_BLACK;
                                // the minimum width matches the wheel's 56 dp, so labels do not
                                // shrink below the column.
                                BrandText(
                                    text = controller.hourValues[idx],
                                    modifier = Modifier.widthIn(min = 56.dp),
                                    color = if (idx == controller.currentHourIndex) COLOR_BLACK else COLOR_GRAY,
                                    textAlign = TextAlign.Center,
                                    fontSize = 20,
                                )
                            }
                        }
                    )
                    VerticalWheelPicker(
                        modifier = Modifier.widthIn(min = 56.dp),
                        count = controller.minuteValues.size,
                        state = controller.minuteState,
                        itemHeight = itemHei,
                        visibleItemCount = 5,
                        onScrollFinish = remember(controller) {
                            {
                                // Same order as the other wheels: store the settled minute index
                                // first, then recompute.
                                controller.currentMinuteIndex = it
                                controller.processTime()
                            }
                        },
                        content = { idx ->
                            Box(
                                contentAlignment = Alignment.Center, modifier = Modifier.fillMaxHeight()
                            ) {
                                BrandText(
                                    text = controller.minuteValues[idx],
                                    modifier = Modifier.widthIn(min = 56.dp),
                                    color = if (idx == controller.currentMinuteIndex) Color.Black else Color.Gray,
                                    textAlign = TextAlign.Center,
                                    fontSize = 20,
                                )
                            }
                        }
                    )
                }
            }
        }
        item(content = ComposableSingletonsPickDateAndTimeKt.pickDateAndTimeItem)
    }
}

/**
 * The preview builds its controller the same way as at runtime, through the call inside
 * PickDateAndTime.
 */
@Preview
@Composable
private fun PickDateAndTimePreview() {
    PickDateAndTime()
}
