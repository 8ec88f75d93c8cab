/*
 * Provides composable lambdas for the screen shown when microphone access is missing: a title, a
 * description, a layered microphone graphic, a button label, and one lambda that renders
 * VoiceNoPermission. The title, description and graphic are extensions on LazyItemScope, so they
 * can only be invoked inside a lazy list item. The button label needs a RowScope receiver.
 */
package com.alrato.full.screens.voice

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.alrato.full.R
import com.alrato.full.components.brand.BrandText

/**
 * Bottom padding of 16 dp separates the explanation from the item that follows it.
 */
internal val noPermissionDescription: @Composable LazyItemScope.() -> Unit = {
	BrandText(
		text = "Чтобы использовать эту функцию, необходимо разрешить доступ к микрофону.",
		modifier = Modifier
			.fillMaxWidth()
			.padding(
				bottom = 16.dp
			),
		fontSize = 16,
		textAlign = TextAlign.Center
	)
}

internal val noPermissionTitle: @Composable LazyItemScope.() -> Unit = {
	BrandText(
		text = "Нет доступа к микрофону",
		modifier = Modifier.fillMaxWidth(),
		fontSize = 18,
		fontWeight = FontWeight.Bold,
		textAlign = TextAlign.Center
	)
}

// Microphone icon surrounded by two concentric outlined circles
internal val microphoneIcon: @Composable LazyItemScope.() -> Unit = {
	Box(
		modifier = Modifier
			.padding(
				vertical = 16.dp
			)
			.size(
				size = 160.dp
			),
		contentAlignment = Alignment.Center
	) {
						// The outer ring matches the 160 dp container. The 112 dp ring and 64 dp
						// disc are centred by contentAlignment, so each gap is (160-112)/2 =
						// (112-64)/2 = 24 dp.
						Box(modifier = Modifier
						.size(
							size = 160.dp
						)
						.border(
							width = 1.dp,
							color = VOICE_COLOR,
							shape = CircleShape
						))
						Box(modifier = Modifier
						.size(
							size = 112.dp
						)
						.border(
							width = 1.dp,
							color = VOICE_COLOR,
							shape = CircleShape
						))
		// Drawn last, the filled disc sits on top of both rings.
		Box(modifier = Modifier
			.size(
				size = 64.dp
			)
			.background(
				color = VOICE_COLOR,
				shape = CircleShape
			), contentAlignment = Alignment.Center) {
			// The 40 dp icon leaves a (64-40)/2 = 12 dp margin inside the disc.
			Image(
				painter = painterResource(
					id = R.drawable.outline_mic_24
				),
				contentDescription = null,
				modifier = Modifier.size(
					size = 40.dp
				)
			)
		}
	}
    }

/**
 * Only the text is passed, so size and weight come from BrandText's parameter defaults.
 */
internal val notNowButtonText: @Composable RowScope.() -> Unit = {
	BrandText(
		text = "Не сейчас"
				)
    }

internal val voiceNoPermissionContent: @Composable () -> Unit = {
	VoiceNoPermission()
}
