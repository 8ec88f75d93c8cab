/*
 * Shows the post-trip rating dialog and sends the driver rating and optional comment for the
 * current order. OrderRate reads the order from the shared Variables singleton and keeps rating,
 * comment, loading and switch flags in remembered Compose state. Three launched effects map the
 * star value to a label, record a rate-ignore entry once on entry, and load contract info when the
 * order id changes. The send button passes that state to rateOrder, which posts the rating and, on
 * success, closes the bottom sheet through SyncProtoRes LiveData and reloads search data.
 */
package com.alrato.full.screens.order.rate

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alrato.full.R
import com.alrato.full.components.BaseDialog
import com.alrato.full.components.BaseDivider
import com.alrato.full.components.DriverInfoItem
import com.alrato.full.components.RatingComponent
import com.alrato.full.components.brand.BrandButton
import com.alrato.full.components.brand.BrandOutlineField
import com.alrato.full.components.brand.BrandText
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.extensions.rememberApiUtils
import com.alrato.full.extensions.rememberRateOrderRepository
import com.alrato.full.extensions.rememberToastHost
import com.alrato.full.extensions.runOnUiThread
import com.alrato.full.handleCatch
import com.alrato.full.handleCatchAndCollect
import com.alrato.full.models.SearchModel
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.UpdateHelpers
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.AndroidTheme
import com.alrato.full.theme.COLOR_B3
import com.alrato.full.theme.COLOR_BLACK
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.alrato.api.data.RateOrderIgnoreInfo
import ru.alrato.api.data.ToastHost
import ru.alrato.api.prefs.ApiVariables
import ru.alrato.api.utils.modules.ApiUtilsFactory

/**
 * Every value below is remembered per composition, so leaving and reopening the dialog starts
 * again with rating 0, an empty comment and the switch on.
 */
@Composable
fun OrderRate() {
    val apiUtils = rememberApiUtils()
    val toastHost = rememberToastHost()

    val scope = rememberCoroutineScope()
    // Holds 0 until the user taps a star. Both 0 and -1 count as "no rating" for the label and
    // keep the send button disabled.
    val rating = remember { mutableIntStateOf(0) }
    // Shared with rateOrder, which sets it before launching the request and clears it on each exit
    // path. It is both the re-entry guard and the button spinner.
    val isLoading = remember { mutableStateOf(false) }
    // Toggled only by the row and switch inside the AnimatedVisibility below. Nothing in rateOrder
    // reads it.
    val isSwitchOn = remember { mutableStateOf(true) }
    val ratingText = remember { mutableStateOf("") }
    val comment = remember { mutableStateOf("") }
    val context = LocalContext.current
    // Starts from the current CURRENT_ORDER_DATA snapshot and then follows the LiveData, so the
    // header and contract-info effect react to later order updates.
    val orderInfo = Variables.instance.CURRENT_ORDER_DATA_STATE.observeAsState(
        initial = Variables.instance.CURRENT_ORDER_DATA
    )

    // Re-runs on each rating change. For example, rating 3 sets the label to R.string.rate_3,
    // while rating 0 or -1 clears it.
    LaunchedEffect(rating.intValue) {
        if (rating.intValue == 0 || rating.intValue == -1) {
            ratingText.value = ""
        } else {
            // The when has no else branch, so a value outside 1..5 leaves the previous label in
            // place.
            when (rating.intValue) {
                1 -> {
                    ratingText.value = context.getString(R.string.rate_1)
                }

                2 -> {
                    ratingText.value = context.getString(R.string.rate_2)
                }

                3 -> {
                    ratingText.value = context.getString(R.string.rate_3)
                }

                4 -> {
                    ratingText.value = context.getString(R.string.rate_4)
                }

                5 -> {
                    ratingText.value = context.getString(R.string.rate_5)
                }
            }
        }
    }

    val repository = rememberRateOrderRepository()

    // Keyed on Unit, so it runs once each time the dialog enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        Variables.instance.orderRateTypeIsOld = false
        // The repository insert is moved to Dispatchers.IO so storage work stays off the main
        // thread. The row is keyed by SyncProtoRes.orderIdByLoad, not by the observed order id.
        withContext(Dispatchers.IO) {
            repository.insert(
                RateOrderIgnoreInfo(
                    SyncProtoRes.orderIdByLoad, 2
                )
            )
        }
    }

    // Keyed on the order id, so a new order restarts the contract-info request and cancels a
    // running one.
    LaunchedEffect(orderInfo.value.id) {
        if (!orderInfo.value.showContractInfo) return@LaunchedEffect
        // An id that is not numeric, such as an empty string, ends the effect before any request
        // is made.
        val orderId = orderInfo.value.id.toIntOrNull() ?: return@LaunchedEffect
        apiUtils.getContractInfo(orderId)
            .onEach {
                val result = it.result
                if (result != null) {
                    // The result is written through runOnUiThread so the singleton is updated on
                    // the main thread. Responses with a null result are ignored.
                    runOnUiThread {
                        Variables.instance.orderContractInfo = result
                    }
                }
            }.handleCatchAndCollect()
        // Runs after the contract-info chain returns, and only when both early returns above were
        // passed. With showContractInfo false, OPEN_ORDER is not updated here.
        Variables.instance.OPEN_ORDER = orderInfo.value
    }

    BaseDialog(title = "") {
        item {
            // A blank price string is shown as "0" so the driver card always gets a value.
            DriverInfoItem(
                driver = orderInfo.value.driver,
                isMini = true,
                price = orderInfo.value.price.takeIf { it.isNotBlank() } ?: "0",
            )
        }
        item {
            Text(
                stringResource(R.string.order_was_rated),
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = TextStyle(
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                )
            )
        }
        item {
            // RatingComponent only reports taps. The new value goes into rating, which redraws the
            // stars and triggers the label effect above.
            Box(modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp, bottom = 16.dp),
                contentAlignment = Alignment.Center,
                content = {
                    RatingComponent(rating = rating.intValue, onChangeRation = {
                        rating.intValue = it
                    })
                })
        }
        item {
            // Crossfade is keyed on the label text, so each rating change fades between labels. An
            // empty label fades out to blank.
            Crossfade(targetState = ratingText.value, label = "") {
                Text(
                    text = it,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    color = COLOR_BLACK,
                    style = TextStyle(
                        fontSize = 18.sp,
                        fontWeight = FontWeight.W500,
                    )
                )
            }
        }
        item {
            // The comment is sent as entered, including an empty string when the user types
            // nothing.
            BrandOutlineField(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp),
                label = stringResource(R.string.add_comment),
                value = comment.value,
                onValueChange = {
                    comment.value = it
                },
                imeAction = ImeAction.Default,
                maxLines = 3,
            )
        }
        item {
            Column {
                AnimatedVisibility(
                    visible = false,
                    enter = expandVertically(),
                    exit = shrinkVertically()
                ) {
                    Column {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(48.dp)
                                .clickable {
                                    isSwitchOn.value = !isSwitchOn.value
                                }, verticalAlignment = Alignment.CenterVertically
                        ) {
                            Image(
                                modifier = Modifier.size(16.dp),
                                colorFilter = ColorFilter.tint(COLOR_BLACK),
                                painter = painterResource(R.drawable.call),
                                contentDescription = "order info"
                            )
                            BrandText(
                                text = "Звонок от оператора",
                                modifier = Modifier
                                    .padding(start = 10.dp)
                                    .weight(1f),
                                fontSize = 14
                            )
                            Switch(
                                checked = isSwitchOn.value,
                                onCheckedChange = {
                                    isSwitchOn.value = it
                                },
                                colors = SwitchDefaults.colors(
                                    checkedThumbColor = Color.White, // Цвет бегунка, когда включен
                                    checkedTrackColor = COLOR_BLACK, // Цвет трека, когда включен
                                    checkedBorderColor = Color.Transparent, // Цвет границы, когда включен
                                    uncheckedThumbColor = Color.White, // Цвет бегунка, когда выключен
                                    uncheckedTrackColor = COLOR_B3, // Цвет трека, когда выключен
                                    uncheckedBorderColor = Color.Transparent // Цвет границы, когда выключен
                                )
                            )
                        }
                        BaseDivider()
                    }
                }

                // Tapping switches the shared sheet to OrderMiniData and posts OrderWaitRate to
                // BACK_STACK. postValue delivers both later on the main thread.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 16.dp)
                        .heightIn(48.dp)
                        .clickable {
                            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderMiniData)
                            SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.OrderWaitRate)
                        }
                        ,
                    verticalAlignment = Alignment.CenterVertically) {
                    Image(
                        modifier = Modifier.size(16.dp),
                        painter = painterResource(R.drawable.order_info),
                        contentDescription = "order info"
                    )
                    BrandText(
                        text = stringResource(R.string.order_info),
                        modifier = Modifier
                            .padding(start = 10.dp)
                            .weight(1f),
                        fontSize = 14
                    )
                    Image(
                        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                        modifier = Modifier.size(20.dp),
                        colorFilter = ColorFilter.tint(COLOR_BLACK),
                        contentDescription = "order info"
                    )
                }
            }
        }
        item {
            // Enabled only for a positive rating, so the request never goes out with 0 or -1.
            BrandButton(
                onClick = { rateOrder(scope, isLoading, apiUtils, rating, comment, toastHost) },
                text = "Отправить отзыв",
                modifier = Modifier
                    .fillMaxWidth(),
                loading = isLoading.value,
                enabled = rating.intValue > 0,
            )
        }
    }
}

/**
 * Sends the rating for CURRENT_ORDER_DATA, read at launch time, using the remembered state from
 * OrderRate, and updates the shared sheet flags from the response.
 */
private fun rateOrder(
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    apiUtils: ApiUtilsFactory,
    rating: MutableIntState,
    comment: MutableState<String>,
    toastHost: ToastHost,
) {
    // A second tap while a request is running returns here. The flag is set synchronously, before
    // launch, so even a fast double tap cannot start two requests.
    if (isLoading.value) return
    isLoading.value = true

    scope.launch {
        // With no order id there is nothing to rate. The loading flag is cleared so the button
        // becomes usable again.
        if (Variables.instance.CURRENT_ORDER_DATA.id.isBlank()) {
            isLoading.value = false
            return@launch
        }
        apiUtils.rateOrder(Variables.instance.CURRENT_ORDER_DATA.id, rating.intValue, comment.value)
            .onEach {
                // On a failed response the error text is shown as a toast, ORDER_WAS_RATED is
                // still set to true, and the sheet stays open.
                if (!it.isSuccess()) {
                    val error = it.getErrorMessage()
                    toastHost.show(error)
                    SyncProtoRes.ORDER_WAS_RATED = true
                    isLoading.value = false
                    return@onEach
                }
                // On success the location counter is restarted from ApiVariables.userPosition,
                // then the sheet is hidden and rate prompts are turned off.
                UpdateHelpers.runCounterLocation(ApiVariables.userPosition)
                SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.None)
                SyncProtoRes.canShowRateOrder.postValue(false)
                // Waits 800 ms inside onEach, so collection and the loading spinner stay active
                // until the search cache reload starts.
                delay(800)
                // The reload is skipped when SearchModel has no instance.
                SearchModel.INSTANCE?.loadFromCache(true)
                SyncProtoRes.ORDER_WAS_RATED = true
                isLoading.value = false
            }
            .handleCatch()
            .collect()
        // Clears the loading flag once collection finishes, on any path that reaches here after
        // handleCatch.
        isLoading.value = false
    }
}

/**
 * Renders the real dialog, so the preview reads whatever the Variables and SyncProtoRes singletons
 * hold at preview time.
 */
@Preview(showBackground = true)
@Composable
private fun OrderRatePreview() {
    AndroidTheme {
        OrderRate()
    }
}
