/*
 * Draws the controls that sit over the main map screen. These are a current-position button while
 * a point is being picked, the active-orders list and search bar when no sheet is open, a round
 * menu button that opens the drawer, and an order-progress item. MapContent keeps its own snapshot
 * list of active orders and refills it from SyncProtoRes.ACTIVE_ORDERS only when
 * ACTIVE_ORDERS_INDEX changes, so bumping that index is what refreshes the list. Visibility and
 * content come from LiveData and flows read as Compose state, so changes to those holders
 * recompose the overlay. MapVoiceInput and MapCurrentPosition are separate round 48dp buttons.
 */
package com.alrato.full.screens.main

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.alrato.full.R
import com.alrato.full.components.NewOrderItem
import com.alrato.full.components.main_search.BottomSearch
import com.alrato.full.controller.VoiceInputController
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.extensions.systemPaddings
import com.alrato.full.models.SearchModel
import com.alrato.full.models.SyncModel
import com.alrato.full.prefs.Constants
import com.alrato.full.prefs.MapSaves
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.screens.DrawOrdersList
import com.alrato.full.screens.appconfig.AppConfigCounts
import com.alrato.full.screens.appconfig.AppConfigDebug
import com.alrato.full.theme.AndroidTheme
import com.alrato.full.utils.AppMetrics
import kotlinx.coroutines.launch
import ru.alrato.api.data.api.ActiveOrder
import ru.alrato.api.data.api.address.AddressData
import ru.alrato.api.utils.ExceptionCatcher

@Composable
fun MapContent(
	currentSheetCategory: BottomSheetEnums,
	drawerState: DrawerState,
	favouriteAddresses: List<AddressData>,
	syncModel: SyncModel,
    searchModel: SearchModel,
) {
	// Scope tied to this composition; the menu click launches openDrawer here, so that work is
	// cancelled if MapContent leaves composition.
	val coroutineScope = rememberCoroutineScope()
	// Remembered snapshot list, so DrawOrdersList and the isNotEmpty check below recompose when
	// its contents are replaced.
	val items = remember { mutableStateListOf<ActiveOrder>() }
	// Each observeAsState default (false, 0, false) is used until its LiveData emits a value.
	val canShowRequestCount = AppConfigDebug.canShowRequestCount.observeAsState(false)
	val activeOrdersIndex = SyncProtoRes.ACTIVE_ORDERS_INDEX.observeAsState(0)
	val showOrderProgressInfo = SyncProtoRes.showOrderProgressInfo.observeAsState(false)

	// The State object itself, not its value, is handed to openDrawer, so the drawer can read the
	// latest image later.
	val selectedPayment = Variables.instance.SELECTED_PAYMENT_METHOD_IMAGE_STATE.observeAsState("")

	// Reload the active orders whenever the active order index changes
	LaunchedEffect(activeOrdersIndex.value) {
		// Clearing before addAll replaces the list instead of appending duplicates. If reading
		// ACTIVE_ORDERS throws, items keeps its previous contents and the exception is only
		// printed.
		try {
			SyncProtoRes.ACTIVE_ORDERS.also { orders ->
				items.clear()
				items.addAll(orders)
			}
		} catch (e: Exception) {
			ExceptionCatcher.print(e)
		}
	}

	Box(
		modifier = Modifier
			.fillMaxSize()
			.systemPaddings()
	) {
		Column(
			modifier = Modifier
				.fillMaxSize(),
			verticalArrangement = Arrangement.Bottom,
		) {
			// With a single entry this is an equality test, so the position button shows only in
			// SelectPointOnMap.
			if (listOf(
					BottomSheetEnums.SelectPointOnMap
				).contains(currentSheetCategory)
			) {
				MapCurrentPosition()
			}
			// This empty box fills the bottom 40% of the height. Because the column is
			// bottom-arranged, it pushes the position button up to sit just above that band.
			Box(modifier = Modifier
				.fillMaxWidth()
				.fillMaxHeight(0.4f))
		}
	}


	// Both full-size Boxes are emitted straight into the caller's layout. Inside a Box, as in the
	// preview, this second one is drawn over the first.
	Box(
		modifier = Modifier
			.fillMaxSize()
			.systemPaddings()
	) {
		Column(
			modifier = Modifier
				.fillMaxSize(),
			verticalArrangement = Arrangement.Bottom,
		) {
			// The orders list and search bar appear only when no bottom sheet is open.
			if (currentSheetCategory == BottomSheetEnums.None) {
				Column(
					modifier = Modifier
						.fillMaxWidth(),
					verticalArrangement = Arrangement.Top
				) {
					Box(
						modifier = Modifier
							.fillMaxWidth()
							.padding(bottom = 16.dp)
					) {
						DrawOrdersList(
							items = items,
							allActive = false
						)
					}
					BottomSearch(
						favouriteAddresses = favouriteAddresses,
						searchModel = searchModel
					)
				}
			}

		}

		Column(
			modifier = Modifier
				.fillMaxSize(),
			verticalArrangement = Arrangement.Top
		) {
			Column(
				modifier = Modifier
					.fillMaxSize()
					.padding(start = 24.dp, top = 24.dp, end = 24.dp),
				verticalArrangement = Arrangement.Top,
			) {
				Row(
					modifier = Modifier
						.fillMaxWidth(),
					horizontalArrangement = Arrangement.Start,
					verticalAlignment = Alignment.Top,
				) {
					// The menu button is shown only for None and OrderIsCreated. In every case
					// NewOrderItem ends up at the right edge: the unweighted item is measured
					// first and the weighted children share what is left.
					if (listOf(
							BottomSheetEnums.None,
							BottomSheetEnums.OrderIsCreated
						).contains(currentSheetCategory)
					) {
						Row(
							modifier = Modifier.weight(1f),
							horizontalArrangement = Arrangement.Start,
							verticalAlignment = Alignment.Top,
						) {
							// Modifier order matters here. The shadow and white fill come before
							// clip, and clip comes before combinedClickable so the press ripple
							// stays inside the circle.
							Row(
								modifier = Modifier
									.size(Constants.DEFAULT_MAP_ITEM_SIZE)
									.shadow(
										elevation = 4.dp,
										shape = CircleShape
									)
									.background(
										color = Color.White,
										shape = CircleShape,
									)
									.clip(CircleShape)
									.combinedClickable(
										onClick = {
											AppMetrics.Main.onMenuOpen()
											coroutineScope.launch {
												openDrawer(
													drawerState = drawerState,
													syncModel = syncModel,
													selectedPaymentMethodImage = selectedPayment
												)
											}
										},
									),
								horizontalArrangement = Arrangement.Center,
								verticalAlignment = Alignment.CenterVertically,
							) {
								Image(
									painter = painterResource(id = R.drawable.btn_burger),
									contentDescription = "menu_drawer",
									modifier = Modifier.size(20.dp)
								)
							}
						}
					}
					Spacer(modifier = Modifier.weight(1f))
					if (showOrderProgressInfo.value) {
						NewOrderItem(0.dp)
					}
				}
			}
		}
		// Request counts and the 64dp spacer are shown only when at least one active order is
		// loaded and no sheet is open. The counts also need the debug flag.
		if (items.isNotEmpty() && listOf(
				BottomSheetEnums.None
			).contains(currentSheetCategory)) {
			Column(
				modifier = Modifier
					.fillMaxSize(),
				verticalArrangement = Arrangement.Top
			) {
				if (canShowRequestCount.value) {
					AppConfigCounts()
				}
				Spacer(modifier = Modifier.height(64.dp))
			}
		}
	}
}

@Composable
fun MapVoiceInput(
	voiceInput: VoiceInputController,
) {
	// Starts as false until the flow emits, so the button is enabled at first.
	val isLoading = voiceInput.isLoading.collectAsState(false)
	// The whole button is hidden when showMicroButton is false; it is shown by default until the
	// LiveData emits.
	if (voiceInput.showMicroButton.observeAsState(true).value) {
		// A size of 64dp minus 8dp padding on each side leaves a 48dp circle (64 − 16).
		Box(
			modifier = Modifier
				.padding(start = 8.dp)
				.size(64.dp)
				.padding(8.dp)
			,
			contentAlignment = Alignment.TopStart
		) {
			Box(
				modifier = Modifier
					.fillMaxSize()
					.shadow(
						elevation = 4.dp,
						shape = CircleShape
					)
					.background(
						color = Color.White,
						shape = CircleShape,
					)
					.clip(CircleShape)
					.clickable(
						enabled = !isLoading.value,
						onClick = {
							voiceInput.init()
						},
					),
				contentAlignment = Alignment.Center,
			) {
				Image(
					painter = painterResource(id = R.drawable.outline_mic_24),
					contentDescription = "micro",
					modifier = Modifier.size(20.dp)
				)
				if (isLoading.value) {
					// matchParentSize draws the spinner as a ring over the whole 48dp circle,
					// around the icon.
					CircularProgressIndicator(
						modifier = Modifier.matchParentSize(),
						color = Color.Black
					)
				}
			}
		}
	}
}

@Composable
fun MapCurrentPosition() {
	Column(
		modifier = Modifier
			.fillMaxWidth()
			.padding(end = 16.dp, bottom = 16.dp),
		verticalArrangement = Arrangement.Bottom,
		horizontalAlignment = Alignment.End
	) {
		// Same sizing as the voice button, which gives a 48dp tappable circle.
		Box(
			modifier = Modifier
				.size(64.dp)
				.padding(8.dp)
			,
			contentAlignment = Alignment.TopStart
		) {
			Row(
				modifier = Modifier
					.fillMaxSize()
					.shadow(
						elevation = 4.dp,
						shape = CircleShape
					)
					.background(
						color = Color.White,
						shape = CircleShape,
					)
					.clip(CircleShape)
					.clickable(
						onClick = {
							AppMetrics.Main.onClickSearchLocation()
							MapSaves.instance.CAN_CHANGE_POSITION.postValue(true)
						},
					),
				horizontalArrangement = Arrangement.Center,
				verticalAlignment = Alignment.CenterVertically,
			) {
				Image(
					painter = painterResource(id = R.drawable.navigate),
					contentDescription = "location on",
					modifier = Modifier.size(20.dp)
				)
			}
		}
	}
}

@Preview(showBackground = true)
@Composable
private fun MapContentPreview() {
    // Preview with the drawer closed and no sheet, so the orders list, search bar and menu button
    // all render. It requires SyncModel.INSTANCE to be set, because the !! throws if it is null.
    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
	AndroidTheme {
		Box(modifier = Modifier.fillMaxSize()) {
			MapContent(
                currentSheetCategory = BottomSheetEnums.None,
                drawerState = drawerState,
				favouriteAddresses = emptyList(),
				syncModel = SyncModel.INSTANCE!!,
				searchModel = viewModel<SearchModel>(),
			)
		}
	}
}
