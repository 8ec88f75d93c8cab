/*
 * Holds two composable lambdas as top-level values: one renders VoiceInputScreen with no
 * arguments, the other draws a 36 dp help icon tinted with COLOR_B3.
 */
package com.alrato.full.screens.voice

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.alrato.full.R
import com.alrato.full.theme.COLOR_B3

internal val voiceInputScreenContent: @Composable () -> Unit = {
	VoiceInputScreen()
}

/**
 * The null contentDescription leaves this icon unannounced to accessibility services.
 */
internal val helpIcon: @Composable () -> Unit = {
	Image(
		painter = painterResource(
			id = R.drawable.outline_help_24
		),
		contentDescription = null,
		modifier = Modifier.size(
			size = 36.dp
		),
		colorFilter = ColorFilter.tint(COLOR_B3)
	)
}
