/*
 * Shows a dialog where the user swipes through the current tariffs, one pager page each, with
 * name, price, class image and description, plus a page indicator and a select button. Data is
 * read from and written to the shared Variables.instance singleton: the pager opens on the tariff
 * matching SELECTED_PRICE. On select, SELECTED_PRICE is replaced by the saved estimation price for
 * the visible page, and then the bottom sheet is switched to ConfigOrder.
 */
package com.alrato.full.screens.order

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.alrato.full.R
import com.alrato.full.components.BaseDialogImpl
import com.alrato.full.components.PageIndicator
import com.alrato.full.components.brand.BrandButton
import com.alrato.full.components.brand.BrandText
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.AndroidTheme
import com.alrato.full.theme.BRAND_COLOR
import com.alrato.full.utils.ImageUtils
import com.alrato.full.utils.getAdoptFontSize

@Composable
fun CarDescriptionScreen() {
	// This sorted order drives page indices, pager keys, the indicator count and the lookup on
	// select, so all of them must use this same list.
	val tariffs = ImageUtils.sortTariffs(Variables.instance.CURRENT_TARIFFS)

	// Open the pager on the currently selected tariff, or on the first one
	val selectedTariffClassAuto = Variables.instance.SELECTED_PRICE?.classAuto
	// When the selected price is null or no tariff has its classAuto, indexOfFirst returns -1,
	// takeIf turns it into null, and the pager starts at page 0.
	val initialPageIndex = tariffs.indexOfFirst { it.classAuto == selectedTariffClassAuto }
		.takeIf { it >= 0 } ?: 0

	// The initial page is used only when the state is first remembered; the page count lambda
	// follows tariffs.size, so an empty list gives zero pages.
	val pagerState = rememberPagerState(initialPageIndex) { tariffs.size }

	// The dialog takes at most 65% of the available height.
	BaseDialogImpl(modifier = Modifier.fillMaxHeight(.65f)) {
		Column(
			modifier = Modifier
				.fillMaxSize()
				.padding(
					start = Variables.instance.DEFAULT_DIALOG_START_PADDING,
					top = 32.dp,
					end = Variables.instance.DEFAULT_DIALOG_START_PADDING,
					bottom = 32.dp
				),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start
		) {
			// Pages are keyed by classAuto, so each tariff in the list needs a distinct classAuto
			// for the keys to be unique.
			HorizontalPager(
				pagerState,
				Modifier
					.weight(1f)
					.fillMaxSize(),
				key = { tariffs[it].classAuto }
			) {
				val tariff = tariffs[it]
				Column(
					modifier = Modifier.fillMaxSize(),
					verticalArrangement = Arrangement.Top,
					horizontalAlignment = Alignment.Start
				) {
					Row(
						modifier = Modifier.fillMaxWidth(),
						horizontalArrangement = Arrangement.Start,
						verticalAlignment = Alignment.Top
					) {
						BrandText(tariff.displayName, Modifier.weight(1f), BRAND_COLOR, 24)
						// The price is bold at the adapted 24 size, followed by the currency
						// character from resources in the default style.
						BrandText(buildAnnotatedString {
							withStyle(SpanStyle(fontWeight = FontWeight.Bold, fontSize = getAdoptFontSize(24))) {
								append(tariff.priceText)
							}
							append(stringResource(R.string.rub_char))
						})
					}
					// Only the image and description sit in the lazy list, so they scroll while
					// the name and price row stays fixed.
					LazyColumn {
						item {
							Box(
								modifier = Modifier
									.fillMaxWidth()
									.padding(32.dp),
								contentAlignment = Alignment.Center
							) {
								// The image is picked from classAuto and fitted into a 70dp-high
								// box, keeping its aspect ratio.
								AsyncImage(
									model = ImageUtils.classAutoToImage(tariff.classAuto),
									contentDescription = "class image",
									modifier = Modifier
										.height(70.dp),
									contentScale = ContentScale.Fit
								)
							}
						}
						item {
							// Fall back to the built-in VIP van description when none is provided
							val description = when {
								tariff.description.isNotBlank() -> tariff.description
								tariff.classAuto == 15 -> stringResource(R.string.car_vip_van_description)
								else -> ""
							}
							BrandText(description, fontSize = 14)
						}
					}
				}
			}

			// The indicator reads currentPage, so it updates as the user swipes.
			PageIndicator(
				tariffs.size,
				Modifier
					.align(alignment = Alignment.CenterHorizontally)
					.padding(16.dp),
				pagerState.currentPage
			)

			BrandButton(
				{
					// The saved estimation price is matched to the shown tariff by classAuto;
					// SELECTED_PRICE stays null when there are no prices or no matching one.
					val currentClassAuto = tariffs.getOrNull(pagerState.currentPage)?.classAuto
					Variables.instance.SELECTED_PRICE =
						Variables.instance.SAVED_ESTIMATION_PRICE?.prices?.firstOrNull { it.classAuto == currentClassAuto }
					// The sheet change comes after SELECTED_PRICE is written, so the ConfigOrder
					// sheet sees the new choice.
					SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.ConfigOrder)
				},
				text = stringResource(R.string.select),
				modifier = Modifier.fillMaxWidth()
			)
		}
	}
}

@Preview
@Composable
private fun CarDescriptionScreenPreview() {
	// The preview renders against whatever the Variables singleton holds at that moment.
	AndroidTheme { CarDescriptionScreen() }
}
