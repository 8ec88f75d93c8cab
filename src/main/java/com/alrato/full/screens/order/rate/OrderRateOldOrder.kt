/*
 * Shows a dialog that asks the user to rate a previous trip with stars and an optional comment,
 * then sends the rating to the server. Order data comes from Variables.instance: the UI observes
 * CURRENT_ORDER_DATA_STATE for display, while the submit handler reads CURRENT_ORDER_DATA directly
 * for the order id. When the order id changes, an effect sets orderRateTypeIsOld to true. For
 * orders with showContractInfo, the same effect also fetches contract info into shared state.
 * Sheet navigation, the rate-prompt flag and the rated flag go out through SyncProtoRes, so
 * whatever observes those values reacts to what this dialog posts.
 */
package com.alrato.full.screens.order.rate

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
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
import com.alrato.full.extensions.rememberToastHost
import com.alrato.full.extensions.runOnUiThread
import com.alrato.full.handleCatch
import com.alrato.full.handleCatchAndCollect
import com.alrato.full.models.SearchModel
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.UpdateHelpers
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.COLOR_B3
import com.alrato.full.theme.COLOR_BLACK
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ru.alrato.api.prefs.ApiVariables

@Composable
fun OrderRateOldOrder() {
    val context = LocalContext.current
    val factory = rememberApiUtils()
    val scope = rememberCoroutineScope()
    val host = rememberToastHost()
    // 0 means no star chosen yet. RatingComponent writes the picked value here, and the submit
    // button stays disabled until it is above 0.
    var ratingValue by remember { mutableIntStateOf(0) }
    var isLoading by remember { mutableStateOf(false) }
    var isContractInfoOn by remember { mutableStateOf(true) }
    // Only the rating effect below sets this, and Crossfade displays it, so the caption animates
    // whenever the star count changes.
    var ratingText by remember { mutableStateOf("") }
    var comment by remember { mutableStateOf("") }
    // Before the LiveData delivers a value, the current CURRENT_ORDER_DATA snapshot is used, so
    // orderInfo is never null on the first frame.
    val orderInfo by Variables.instance.CURRENT_ORDER_DATA_STATE.observeAsState(
        Variables.instance.CURRENT_ORDER_DATA,
    )

    // Reruns on each rating change. For example, 3 picks R.string.rate_3, while 0 or -1 clears the
    // caption so Crossfade fades it out.
    LaunchedEffect(ratingValue) {
        if (ratingValue == 0 || ratingValue == -1) {
            ratingText = ""
        } else {
            // Any value other than 0, -1 or 1 to 5 matches no branch, so ratingText keeps whatever
            // text it had before.
            when (ratingValue) {
                1 -> ratingText = context.getString(R.string.rate_1)
                2 -> ratingText = context.getString(R.string.rate_2)
                3 -> ratingText = context.getString(R.string.rate_3)
                4 -> ratingText = context.getString(R.string.rate_4)
                5 -> ratingText = context.getString(R.string.rate_5)
            }
        }
    }
    // Keyed on the order id, so it runs once per order shown rather than on every recomposition.
    LaunchedEffect(orderInfo.id) {
        // Set on every run, even when no contract info is requested.
        Variables.instance.orderRateTypeIsOld = true
        if (orderInfo.showContractInfo) {
            // An id such as "123" becomes 123. A non-numeric id such as "abc" ends the effect
            // here, so neither the request nor the OPEN_ORDER assignment happens.
            val orderId = orderInfo.id.toIntOrNull() ?: return@LaunchedEffect
            factory.getContractInfo(orderId)
                .onEach { resp ->
                    resp.result?.let {
                        // Responses without a result are skipped. A non-null result is written to
                        // shared state through runOnUiThread.
                        runOnUiThread {
                            Variables.instance.orderContractInfo = it
                        }
                    }
                }
                .handleCatchAndCollect()
            // Reached only for orders flagged showContractInfo with a numeric id, and only after
            // handleCatchAndCollect returns.
            Variables.instance.OPEN_ORDER = orderInfo
        }
    }
    // The items are laid out top to bottom in the order declared: stars, caption, comment, driver,
    // order-info link, submit button.
    BaseDialog(
        title = "Оцените прошлую поездку",
    ) {
        item {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp, bottom = 16.dp),
                contentAlignment = Alignment.Center,
            ) {
                // Each tap replaces ratingValue, which in turn drives the caption effect and the
                // button's enabled state.
                RatingComponent(
                    rating = ratingValue,
                    onChangeRation = { ratingValue = it },
                )
            }
        }
        item {
            // The empty string is a valid target, so clearing the rating crossfades to a blank
            // line rather than removing the item.
            Crossfade(targetState = ratingText, label = "") {
                Text(
                    modifier = Modifier.padding(top = 16.dp, bottom = 16.dp),
                    text = it,
                    style = MaterialTheme.typography.titleSmall,
                )
            }
        }
        item {
            // The comment is sent to rateOrder unchanged, including an empty string when the user
            // typed nothing.
            BrandOutlineField(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp),
                placeholder = stringResource(R.string.add_comment),
                imeAction = ImeAction.Default,
                maxLines = 3,
                value = comment,
                onValueChange = { comment = it },
            )
        }
        item {
            // A blank price is shown as "0" instead of an empty field.
            DriverInfoItem(
                driver = orderInfo.driver,
                topPadding = 0.dp,
                price = orderInfo.price.ifBlank { "0" },
                isMini = true,
            )
        }
        item {
            Column(
                modifier = Modifier
                    .padding(top = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                AnimatedVisibility(
                    visible = false,
                    enter = expandVertically(),
                    exit = shrinkVertically(),
                ) {
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(min = 48.dp)
                                .clickable {
                                    isContractInfoOn = !isContractInfoOn
                                },
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Image(
                                modifier = Modifier.size(16.dp),
                                painter = painterResource(id = R.drawable.call),
                                contentDescription = "order info",
                                colorFilter = ColorFilter.tint(COLOR_BLACK),
                            )
                            BrandText(
                                modifier = Modifier
                                    .padding(start = 10.dp)
                                    .weight(1f),
                                text = "Звонок от оператора",
                                fontSize = 14,
                            )
                            Switch(
                                checked = isContractInfoOn,
                                onCheckedChange = { isContractInfoOn = it },
                                colors = SwitchDefaults.colors(
                                    checkedThumbColor = Color.White,
                                    checkedTrackColor = COLOR_BLACK,
                                    checkedBorderColor = Color.Transparent,
                                    uncheckedThumbColor = Color.White,
                                    uncheckedTrackColor = COLOR_B3,
                                    uncheckedBorderColor = Color.Transparent,
                                )
                            )
                        }
                        BaseDivider()
                    }
                }
                // Tapping this row switches the bottom sheet to the order mini data view and
                // records OrderWaitRate as the back target.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 16.dp)
                        .heightIn(min = 48.dp)
                        .clickable {
                            // postValue delivers on the main thread later, so both values arrive
                            // after this click handler has returned.
                            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderMiniData)
                            SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.OrderWaitRate)
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        modifier = Modifier.size(16.dp),
                        painter = painterResource(id = R.drawable.order_info),
                        contentDescription = "order info",
                    )
                    BrandText(
                        modifier = Modifier
                            .padding(start = 10.dp)
                            .weight(1f),
                        text = stringResource(R.string.order_info),
                        fontSize = 14,
                    )
                    Image(
                        modifier = Modifier.size(20.dp),
                        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                        contentDescription = "order info",
                        colorFilter = ColorFilter.tint(COLOR_BLACK),
                    )
                }
            }
        }
        item {
            // Enabled only once a star is chosen. The isLoading check in onClick ignores repeated
            // taps while a request is in flight.
            BrandButton(
                modifier = Modifier
                    .fillMaxWidth(),
                text = "Отправить отзыв",
                onClick = {
                    if (isLoading) return@BrandButton
                    isLoading = true
                    scope.launch {
                        // Uses the live CURRENT_ORDER_DATA rather than the observed orderInfo. A
                        // blank id resets the spinner and sends nothing.
                        if (Variables.instance.CURRENT_ORDER_DATA.id.isBlank()) {
                            isLoading = false
                            return@launch
                        }
                        // Collection happens inside scope.launch, so the request is tied to this
                        // composable's coroutine scope.
                        factory.rateOrder(
                            orderId = Variables.instance.CURRENT_ORDER_DATA.id,
                            rating = ratingValue,
                            comment = comment,
                        )
                            .onEach {
                                // On success, the sheet is closed and the rate prompt is turned
                                // off before the pause. After the pause, the search data is
                                // reloaded from cache.
                                if (it.isSuccess()) {
                                    UpdateHelpers.runCounterLocation(
                                        ApiVariables.userPosition
                                    )
                                    SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.None)
                                    SyncProtoRes.canShowRateOrder.postValue(false)
                                    // Suspends the onEach collector for 800 ms, so the cache
                                    // reload and ORDER_WAS_RATED happen only after the closing
                                    // sheet has been posted.
                                    delay(800L)
                                    // INSTANCE may be null, in which case the reload is skipped
                                    // and the flag is still set.
                                    SearchModel.INSTANCE?.loadFromCache(true)
                                    SyncProtoRes.ORDER_WAS_RATED = true
                                    isLoading = false
                                    return@onEach
                                }
                                // On failure, the server's error message is shown in a toast, and
                                // the sheet stays open.
                                val error = it.getErrorMessage()
                                host.show(error)
                                // The order is marked as rated on the failure path too, so both
                                // outcomes set ORDER_WAS_RATED to true.
                                SyncProtoRes.ORDER_WAS_RATED = true
                                // onCompletion below also resets isLoading, so the spinner is
                                // cleared even if the flow ends without emitting.
                                isLoading = false
                            }.onCompletion { isLoading = false }
                            .handleCatch()
                            .collect()
                    }
                },
                enabled = ratingValue > 0,
                isLoading = isLoading,
            )
        }
    }
}

@Composable
@Preview
private fun OrderRateOldOrderPreview() {
    // Renders the full dialog, including the effects and shared state reads that run in the real
    // screen.
    OrderRateOldOrder()
}
