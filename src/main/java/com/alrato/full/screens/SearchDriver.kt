/*
 * Compose screen that covers the map while an order waits for a driver. On entry it clears the
 * saved estimation price and map state, then starts the location counter. It draws a dimmed
 * overlay holding timed status text, the DriverSearch component, a centred pin, a cancel button
 * with a confirmation dialog, NewOrderItem and the active-orders list. The list is copied from
 * SyncProtoRes whenever its index LiveData changes. Confirming the dialog calls cancelOrder, which
 * asks the API to cancel the order and then resets the bottom sheet.
 */
package com.alrato.full.screens

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.tooling.preview.Preview

import com.alrato.full.R
import com.alrato.full.clickWithoutAnimation
import com.alrato.full.components.BrandAlertDialog
import com.alrato.full.data.BrandAlertDialogButton
import com.alrato.full.components.DriverSearch
import com.alrato.full.components.brand.BrandText
import com.alrato.full.components.NewOrderItem
import com.alrato.full.data.TypeBrandAlertDialogButton
import com.alrato.full.enums.AudioState
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.extensions.rememberApiUtils
import com.alrato.full.extensions.rememberToastHost
import com.alrato.full.handleCatchAndCollect
import com.alrato.full.models.SearchModel
import com.alrato.full.prefs.AppVars
import com.alrato.full.prefs.MapSaves
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.UpdateHelpers
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.AndroidTheme
import com.alrato.full.theme.BRAND_COLOR

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import ru.alrato.api.data.ToastHost
import ru.alrato.api.data.api.ActiveOrder
import ru.alrato.api.prefs.ApiVariables
import ru.alrato.api.utils.modules.ApiUtilsFactory

/**
 * Entry composable; every piece of state below lives only while this screen is in composition.
 */
@Composable
fun SearchDriver() {

    val apiUtils = rememberApiUtils()
    val snackbarHostState = rememberToastHost()
    // Controls whether the cancel dialog is shown; the cancel button sets it to true, and either
    // dialog button or a dismiss sets it back to false.
    val showAskCancel = remember { mutableStateOf(false) }
    // Scope for the cancel request; it is cancelled when this screen leaves composition, which
    // stops any request still being collected.
    val coroutineScope = rememberCoroutineScope()

    // Keyed on Unit, so this runs once each time the screen enters composition.
    LaunchedEffect(Unit) {
        Variables.getInstance().ESTIMATION_PRICE = null

        MapSaves.getInstance().YA_MAP_CAR_PATCHES_SAVED_INSTANCE.clear()
        MapSaves.getInstance().MAP_BOTTOM_MARGIN.postValue(0f)
        MapSaves.getInstance().clearAllSaves()
        // runCounterLocation starts only after this pause, so the clears above happen first; if
        // the screen leaves composition during the 200 ms, the effect is cancelled and the counter
        // never starts.
        delay(200)
        UpdateHelpers.runCounterLocation(MapSaves.getInstance().pointToFastSearch)
    }

    if (showAskCancel.value) {
        // Composed only while showAskCancel is true. Choosing yes starts the cancel request, posts
        // the user's position to MAP_FAST_MOVE_GEO_POINT and closes the dialog without waiting for
        // the response.
        BrandAlertDialog(
            title = stringResource(id = R.string.order_cancel_title),
            message = stringResource(id = R.string.order_cancel_message),
            positiveButton = BrandAlertDialogButton(
                stringResource(id = R.string.yes_mes),
                TypeBrandAlertDialogButton.TRANSPARENT,
                onClick = {
                    cancelOrder(coroutineScope, apiUtils, snackbarHostState)
                    MapSaves.getInstance().MAP_FAST_MOVE_GEO_POINT.postValue(
                        ApiVariables.userPosition
                    )
                    showAskCancel.value = false
                }
            ),
            negativeButton = BrandAlertDialogButton(
                stringResource(id = R.string.no_mes),
                TypeBrandAlertDialogButton.GRAY,
                onClick = { showAskCancel.value = false }
            ),
            onDismissRequest = { showAskCancel.value = false }
        )
    }

    // stringResource can only be read during composition, so the default text is taken here and
    // kept by remember as the starting status.
    val defaultStatus = stringResource(id = R.string.default_status_search_driver)
    val driverStatus = remember { mutableStateOf(defaultStatus) }
    val context = LocalContext.current
    // Snapshot list, so clear and addAll below make DrawOrdersList recompose.
    var list = remember { mutableStateListOf<ActiveOrder>() }
    // Reads 0 until the LiveData emits; the value serves only as the key that triggers a refresh.
    val index = SyncProtoRes.ACTIVE_ORDERS_INDEX.observeAsState(0)

    // Restarts each time the index value changes, including once for the first value, and replaces
    // the list with a fresh copy of SyncProtoRes.ACTIVE_ORDERS. A change to ACTIVE_ORDERS without
    // a new index value is not shown.
    LaunchedEffect(index.value) {
        list.clear()
        list.addAll(SyncProtoRes.ACTIVE_ORDERS)
    }

    // Status text changes step by step while the search goes on
    LaunchedEffect(Unit) {
        // The delays add up, so the messages appear at 3 s, 14 s, 74 s, 194 s, 434 s and 794 s
        // after entry. status_6 then stays, and the timer starts from zero if the screen is
        // composed again.
        delay(3_000)
        driverStatus.value = context.getString(R.string.status_1)
        delay(11_000)
        driverStatus.value = context.getString(R.string.status_2)
        delay(60_000)
        driverStatus.value = context.getString(R.string.status_3)
        delay(120_000)
        driverStatus.value = context.getString(R.string.status_4)
        delay(240_000)
        driverStatus.value = context.getString(R.string.status_5)
        delay(360_000)
        driverStatus.value = context.getString(R.string.status_6)
    }

    // Box children are drawn in order, so later children (the cancel row and the orders list) sit
    // above DriverSearch and the pin.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(0.4f))
            .clickWithoutAnimation {  },
        contentAlignment = Alignment.TopStart
    ) {
        // The fraction applies after the status-bar padding, so the status text sits at the bottom
        // of the top 15% of the space below the status bar.
        Box(
            modifier = Modifier
                .fillMaxWidth().statusBarsPadding()
                .fillMaxHeight(0.15f),
            contentAlignment = Alignment.BottomCenter
        ) {
            // The text is animated with the default transition each time driverStatus gets a
            // different string.
            AnimatedContent(targetState = driverStatus.value, label = "") { BrandText(text = it, textColor = Color.White) }
        }

        DriverSearch()

        // The pin is 42 + 16 + 5 + 59 = 122 dp tall, so its midpoint is 61 dp down. The small dot
        // spans 58 to 63 dp and lands at the centre of the screen, with the 59 dp spacer lifting
        // the pin head above that point.
        Column (Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            Box(
                modifier = Modifier
                    .background(color = BRAND_COLOR, shape = CircleShape)
                    .size(42.dp)
                    .aspectRatio(1f),
                contentAlignment = Alignment.Center
            ) {
                Box(
                    modifier = Modifier
                        .size(12.dp)
                        .aspectRatio(1f)
                        .background(Color.White, CircleShape)
                        .clip(CircleShape)
                )
            }

            Box(
                modifier = Modifier
                    .width(2.dp)
                    .height(16.dp)
                    .background(color = Color.Black)
            )

            Box(
                modifier = Modifier
                    .width(5.dp)
                    .height(5.dp)
                    .background(Color.Black, CircleShape)
                    .clip(CircleShape)
            )

            Spacer(modifier = Modifier.height(59.dp))
        }

        // The weighted spacer pushes NewOrderItem to the far end of the row, leaving the cancel
        // button at the start.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Box(
                modifier = Modifier.padding(24.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .background(Color.White, CircleShape)
                        .clip(CircleShape)
                        .combinedClickable(onClick = { showAskCancel.value = true }),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        imageVector = Icons.Filled.Clear,
                        contentDescription = "cancel order",
                        modifier = Modifier.size(24.dp)
                    )
                }
            }

            Spacer(Modifier.weight(1f))

            NewOrderItem()
        }

        // Bottom-aligned above the navigation bar with a 16 dp gap.
        Box(
            modifier = Modifier.fillMaxSize().navigationBarsPadding().padding(bottom = 16.dp),
            contentAlignment = Alignment.BottomCenter
        ) {
            DrawOrdersList(list)
        }
    }
}


/**
 * With a blank ACTIVE_ORDER_ID, no request is made and only the bottom sheet is reset. Otherwise
 * the loading screen is shown while the cancel flow runs. The lambda given to
 * handleCatchAndCollect also posts false, so the loading flag is cleared on that path as well as
 * in onEach.
 */
private fun cancelOrder(
    coroutineScope: CoroutineScope,
    apiUtils: ApiUtilsFactory,
    snackbarHostState: ToastHost
) {
    coroutineScope.launch {
        if (Variables.getInstance().ACTIVE_ORDER_ID.isNotBlank()) {
            AppVars.getInstance().SHOW_LOADING_SCREEN.postValue(true)
            apiUtils.cancelOrder(
                Variables.getInstance().ACTIVE_ORDER_ID
            ).onEach { respond ->
                AppVars.getInstance().SHOW_LOADING_SCREEN.postValue(false)
                // Only exactly 200 counts as success; any other status, for example 201, shows the
                // response's error message in a toast.
                if (respond.status == 200) {
                    // The ?. call skips the cache reload when SearchModel.INSTANCE is null; the
                    // sheet reset and the cancel sound still happen.
                    SearchModel.INSTANCE?.loadFromCache(true)
                    SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.None)
                    Variables.getInstance().AUDIO_STATE_LIVE.postValue(AudioState.CancelOrder)
                } else snackbarHostState.show(respond.getErrorMessage())
            }.handleCatchAndCollect {
                AppVars.getInstance().SHOW_LOADING_SCREEN.postValue(false)
            }
        } else SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.None)
    }
}

/**
 * The preview renders only DriverSearch inside the theme, not the overlay, pin, buttons or list.
 */
@Preview
@Composable
 private fun SearchDriverPreview() {
    AndroidTheme {
        DriverSearch()
    }
}
