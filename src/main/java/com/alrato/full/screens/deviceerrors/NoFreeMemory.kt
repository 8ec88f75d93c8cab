/*
 * Shows a full-screen warning that the device lacks free memory, with the available amount
 * inserted into the message and an OK button that calls the supplied callback. Weights split the
 * height into a small top gap and two equal blocks: the centered warning texts and the
 * bottom-aligned button. In preview mode a fixed size string replaces the device query.
 */
package com.alrato.full.screens.deviceerrors

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.components.brand.BrandButton
import com.alrato.full.components.brand.BrandText
import com.alrato.full.extensions.rememberDeviceUtils

@Composable
fun NoFreeMemory(onClickOk: () -> Unit = {}) {
    val deviceUtils = rememberDeviceUtils()
    val context = LocalContext.current
    val isPreview = LocalInspectionMode.current

    // In inspection mode the memory query is skipped and a fixed text is used, so the preview
    // renders without calling it.
    val availableSize = if (isPreview) "0 Мб" else deviceUtils.getAvailableMemoryAuto(context)

    // Колонка на весь экран с белым фоном и вертикальными отступами
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .padding(vertical = 32.dp)
    ) {
        // Первое пустое пространство
        Spacer(modifier = Modifier.weight(.2f))

        // Weight 1 here and in the button column, against 0.2 for the top spacer, gives each block
        // about 1/2.2, roughly 45%, of the height left after padding.
        Column(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Three equal-weight spacers split this block's free height evenly above, between and
            // below the two texts.
            Spacer(modifier = Modifier.weight(1f))
            BrandText(text = stringResource(R.string.warning), fontSize = 26, textAlign = TextAlign.Center)
            Spacer(modifier = Modifier.weight(1f))
            // The format string gets two arguments, the number 512 and the available-size text,
            // and the resource decides where each appears.
            BrandText(
                text = stringResource(R.string.device_no_memory, 512, availableSize),
                modifier = Modifier.fillMaxWidth(0.85f),
                fontSize = 16,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.weight(1f))
        }


        // Кнопка «Хорошо» внизу шириной 80 % от колонки
        Column(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The default onClickOk is empty, so the button does nothing unless a handler is
            // passed; the preview relies on that default.
            BrandButton(
                onClick = onClickOk,
                text = stringResource(R.string.good),
                modifier = Modifier.fillMaxWidth(.8f)
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun NoFreeMemoryPreview() {
    NoFreeMemory()
}
