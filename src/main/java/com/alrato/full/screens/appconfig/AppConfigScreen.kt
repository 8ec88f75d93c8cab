/*
 * A debug dialog that lets a tester change AppConfigDebug settings and load test routes into
 * MapSaves. It only appears when ExceptionCatcher.ENABLE_LOGGING is true. Each switch keeps a
 * Compose state that is read from AppConfigDebug once. On every change it writes both that state
 * and the AppConfigDebug value, so the switch redraws at once and the shared setting changes with
 * it. The route buttons turn off map clearing and path overriding, store a debug path as MapSaves'
 * current order path, and post false to canShowDialog, as a tap on the dark backdrop also does.
 * MySwitch draws every switch row.
 */
package com.alrato.full.screens.appconfig

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp

import com.alrato.full.clickWithoutAnimation
import com.alrato.full.components.brand.BrandButton
import com.alrato.full.prefs.MapSaves
import com.alrato.full.theme.AndroidTheme
import com.alrato.full.theme.BRAND_COLOR

import ru.alrato.api.utils.ExceptionCatcher

@Composable
fun AppConfigScreen() {
    // When logging is disabled the function returns before reading any state, so nothing is
    // composed.
    if (!ExceptionCatcher.ENABLE_LOGGING) return

    val configuration = LocalConfiguration.current

    // Both limits start at 0.dp, so on the first frame the Surface has a zero maximum size. The
    // LaunchedEffect then sets the real limits and triggers a recomposition.
    val maxWidth = remember { mutableStateOf(0.dp) }
    val maxHeight = remember { mutableStateOf(0.dp) }

    // These states are remembered without keys, so AppConfigDebug is read only when the dialog
    // enters composition. Later changes made elsewhere do not show until the dialog is composed
    // again.
    val canClearMap = remember { mutableStateOf(AppConfigDebug.canClearMap) }
    val canOverridePath = remember { mutableStateOf(AppConfigDebug.canOverridePath) }
    // The switch is on for any nonzero start index, not only for the exact middle value.
    val startStateIndex = remember { mutableStateOf(AppConfigDebug.carStartIndex != 0) }
    // A null value in the holder shows as off.
    val canShowRequestCount = remember { mutableStateOf((AppConfigDebug.canShowRequestCount.value) ?: false) }

    // The Unit key runs this once per entry into composition. Example: a 400dp by 800dp screen
    // gives a card of at most 340dp by 640dp.
    LaunchedEffect(Unit) {
        maxWidth.value = configuration.screenWidthDp.dp * 0.85f
        maxHeight.value = configuration.screenHeightDp.dp * 0.8f
    }

    AndroidTheme {
        // Tapping the dimmed area outside the card posts false to canShowDialog.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.7f))
                .clickWithoutAnimation {
                    AppConfigDebug.canShowDialog.postValue(false)
                },
            contentAlignment = Alignment.Center
        ) {
            // The card has its own empty tap handler, which is separate from the backdrop handler
            // that posts false.
            Surface(
                shape = MaterialTheme.shapes.large,
                modifier = Modifier
                    .widthIn(max = maxWidth.value)
                    .heightIn(max = maxHeight.value)
                    .wrapContentHeight()
                    .wrapContentWidth()
                    .clickWithoutAnimation {}
            ) {

                // Spacers are separate lazy items, so each gap is placed like any other row.
                LazyColumn(
                    modifier = Modifier.padding(16.dp)
                ) {
                    item {
                        // The local state is updated first so the switch flips on this frame, then
                        // the shared AppConfigDebug field is changed.
                        MySwitch(
                            state = canClearMap.value,
                            text = "Можно ли очищать карту",
                            onChangeState = {
                                canClearMap.value = it
                                AppConfigDebug.canClearMap = it
                            }
                        )
                    }

                    item { Spacer(modifier = Modifier.height(8.dp)) }

                    item {
                        MySwitch(
                            state = canOverridePath.value,
                            text = "Можно ли перезаписывать путь (удалится любой путь если заказов ноль)",
                            onChangeState = {
                                canOverridePath.value = it
                                AppConfigDebug.canOverridePath = it
                            }

                        )
                    }

                    item { Spacer(modifier = Modifier.height(8.dp)) }

                    item {
                        // This setting is a holder with value and postValue, so the write is
                        // posted rather than assigned. Readers of the holder see it once it is
                        // delivered, while the local state moves the switch at once.
                        MySwitch(
                            state = canShowRequestCount.value,
                            text = "Показывать количество запросов",
                            onChangeState = {
                                canShowRequestCount.value = it
                                AppConfigDebug.canShowRequestCount.postValue(it)
                            }

                        )
                    }


                    item { Spacer(modifier = Modifier.height(16.dp)) }


                    // Both flags are cleared in the local state and in AppConfigDebug before the
                    // path is replaced, so the switches also read off when the dialog opens again.
                    item {
                        BrandButton(
                            text = "Нарисовать тестовый путь",
                            modifier = Modifier.fillMaxWidth(),
                            onClick = {
                                canClearMap.value = false
                                canOverridePath.value = false
                                AppConfigDebug.canOverridePath = false
                                AppConfigDebug.canClearMap = false
                                MapSaves.getInstance().currentOrderPath = AppConfigDebug.getDebugPath()
                                AppConfigDebug.canShowDialog.postValue(false)

                            }
                        )
                    }

                    item { Spacer(modifier = Modifier.height(8.dp)) }



                    item {
                        // This button follows the same steps as the previous one, but stores the
                        // path from getDebugPathRandomHard instead of getDebugPath.
                        BrandButton(
                            text = "Нарисовать тестовый путь с частичными пробками",
                            modifier = Modifier.fillMaxWidth(),
                            onClick = {
                                canClearMap.value = false
                                canOverridePath.value = false
                                AppConfigDebug.canOverridePath = false
                                AppConfigDebug.canClearMap = false
                                MapSaves.getInstance().currentOrderPath = AppConfigDebug.getDebugPathRandomHard()
                                AppConfigDebug.canShowDialog.postValue(false)

                            }
                        )
                    }


                    item { Spacer(modifier = Modifier.height(16.dp)) }

                    item {
                        // This button follows the first route button and also sets
                        // canStartDebugEmulation after the path has been stored. It posts to
                        // canShowDialog last.
                        BrandButton(
                            text = "Начать эмуляцию заказа",
                            modifier = Modifier.fillMaxWidth(),
                            onClick = {
                                canClearMap.value = false
                                canOverridePath.value = false
                                AppConfigDebug.canOverridePath = false
                                AppConfigDebug.canClearMap = false
                                MapSaves.getInstance().currentOrderPath = AppConfigDebug.getDebugPath()
                                AppConfigDebug.canStartDebugEmulation = true
                                AppConfigDebug.canShowDialog.postValue(false)


                            }
                        )
                    }

                    item { Spacer(modifier = Modifier.height(8.dp)) }


                    item {
                        // This button combines the path from getDebugPathRandomHard with
                        // canStartDebugEmulation set to true. The steps run in the same order as
                        // the button above.
                        BrandButton(
                            text = "Начать эмуляцию заказа (с пробками)",
                            modifier = Modifier.fillMaxWidth(),
                            onClick = {
                                canClearMap.value = false
                                canOverridePath.value = false
                                AppConfigDebug.canOverridePath = false
                                AppConfigDebug.canClearMap = false
                                MapSaves.getInstance().currentOrderPath = AppConfigDebug.getDebugPathRandomHard()
                                AppConfigDebug.canStartDebugEmulation = true
                                AppConfigDebug.canShowDialog.postValue(false)


                            }
                        )
                    }




                    item { Spacer(modifier = Modifier.height(16.dp)) }

                    item {
                        // The middle index uses integer division: 7 lines give 3, and 0 or 1 line
                        // gives 0. With fewer than two lines, turning the switch on stores 0, so
                        // the next time the dialog opens the switch reads off.
                        MySwitch(
                            state = startStateIndex.value,
                            text = "Заказ начинать с середины пути?",
                            onChangeState = {
                                startStateIndex.value = it
                                val middle = AppConfigDebug.getAllLinesArr().size / 2
                                AppConfigDebug.carStartIndex = if (!it) 0 else middle
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * A stateless row: the caller owns the checked value and must feed the new value back through
 * state. Otherwise a tap calls onChangeState but the switch does not move.
 */
@Composable
fun MySwitch(
    modifier: Modifier = Modifier,
    state: Boolean,
    text: String,
    onChangeState: (Boolean) -> Unit,
) {
    // A tap on the row passes the negated current state, so it toggles exactly like tapping the
    // switch itself.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable { onChangeState(!state) }, // контейнер кликабельный
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f gives the label all the width the switch does not use, which keeps the switch
        // at the right edge. Long labels wrap instead of pushing it away.
        Text(
            text = text,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .weight(1f)
                .padding(8.dp)
        )

        // The thumb uses BRAND_COLOR in both states, so on and off are told apart by the track and
        // other default colors.
        Switch(
            modifier = Modifier.padding(end = 8.dp),
            checked = state,
            onCheckedChange = { onChangeState(it) },
            colors = SwitchDefaults.colors(
                checkedThumbColor = BRAND_COLOR,         // кружок включён
                checkedBorderColor = BRAND_COLOR,        // обводка включён
                uncheckedThumbColor = BRAND_COLOR,  // кружок выключен
            )
        )
    }
}
