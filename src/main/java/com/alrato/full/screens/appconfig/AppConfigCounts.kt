/*
 * Shows a one-line counter of Yandex requests, and only while ExceptionCatcher logging is on. The
 * total comes from the requestCountState LiveData, observed as Compose state and starting at 0.
 * Each change of that total relaunches an effect that copies the three per-type counters from
 * YandexUtilsFactory into remembered int states, which then recompose the text.
 */
package com.alrato.full.screens.appconfig

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.alrato.full.components.brand.BrandText
import com.alrato.full.utils.yandex.YandexUtilsFactory
import ru.alrato.api.utils.ExceptionCatcher

@Composable
fun AppConfigCounts() {
    // the counters are only shown while logging is enabled
    if (!ExceptionCatcher.ENABLE_LOGGING) return

    val requestCountState = YandexUtilsFactory.requestCountState.observeAsState(
        initial = 0
    )

    // The per-type counts are plain reads, not observable state, so they are mirrored here; they
    // show 0 until the first effect run copies them.
    val decodeCount = remember {
        mutableIntStateOf(value = 0)
    }

    val pathCount = remember {
        mutableIntStateOf(value = 0)
    }

    val searchCount = remember {
        mutableIntStateOf(value = 0)
    }

    // refresh the per-type counters whenever the total request count changes
    LaunchedEffect(
        key1 = requestCountState.value
    ) {
        // These are snapshots taken when the total changes, so a per-type counter that changes
        // while the total stays the same is not shown until the next total change.
        decodeCount.intValue = YandexUtilsFactory.decodeCount
        pathCount.intValue = YandexUtilsFactory.pathCount
        searchCount.intValue = YandexUtilsFactory.searchCount
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = Color.White)
            .padding(all = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        BrandText(
            text = "all [${requestCountState.value}] = dec [${decodeCount.intValue}] + pat [${pathCount.intValue}] + sea [${searchCount.intValue}]"
        )
    }
}

@Preview
@Composable
private fun AppConfigCountsPreview() {
    AppConfigCounts()
}
