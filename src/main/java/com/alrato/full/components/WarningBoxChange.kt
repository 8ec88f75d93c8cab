/*
 * Shows a full-width hint row with rounded corners and a selectable-colored background, with a
 * gray-tinted question icon before gray text. The resource-id overload looks up the string and
 * hands it to the text overload, so both overloads draw the same row.
 */
package com.alrato.full.components

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.components.brand.BrandText
import com.alrato.full.theme.COLOR_GRAY
import com.alrato.full.theme.COLOR_SELECTABLE

@Composable
fun WarningBoxChange(text: String) {
	Row(
		modifier = Modifier
			.fillMaxWidth()
			.background(COLOR_SELECTABLE, RoundedCornerShape(14.dp))
			.padding(horizontal = 16.dp, vertical = 10.dp),
		verticalAlignment = Alignment.CenterVertically,
		horizontalArrangement = Arrangement.Start
	) {
		// The icon is decorative: a null content description keeps it out of accessibility, and
		// the gray tint matches the text color.
		Image(
			painter = painterResource(id = R.drawable.question),
			contentDescription = null,
			modifier = Modifier.size(16.dp),
			colorFilter = ColorFilter.tint(COLOR_GRAY)
		)
		// The trailing 12 is passed by position after named arguments, which Kotlin accepts only
		// while it stays in its own parameter slot.
		BrandText(
			text,
			modifier = Modifier.padding(start = 10.dp),
			color = COLOR_GRAY,
			12
		)
	}
}

@Composable
fun WarningBoxChange(@StringRes text: Int) {
	WarningBoxChange(text = stringResource(id = text))
}

@Preview
@Composable
private fun WarningBoxChangePreview() {
	WarningBoxChange(text = R.string.app_name)
}
