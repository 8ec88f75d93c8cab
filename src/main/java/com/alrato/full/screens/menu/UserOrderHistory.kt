/*
 * Shows the user's orders in a dialog with two tabs, past trips and planned orders, and keeps both
 * lists in Compose state. On entry it starts one job that loads the history with retries and
 * another that polls planned orders every minute, then reads client options to learn whether any
 * card is corporate. The planned tab and its header appear only when there are planned orders or a
 * corporate card; otherwise the view falls back to history. Both loaders keep their Job in state,
 * so a tab click can cancel and restart them, and leaving the composition cancels both.
 */
package com.alrato.full.screens.menu

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.alrato.full.R
import com.alrato.full.clickWithoutAnimation
import com.alrato.full.handleCatchAndCollect
import com.alrato.full.components.AddItemContent
import com.alrato.full.components.BaseDialog
import com.alrato.full.components.ProgressIndicator
import com.alrato.full.components.brand.BrandText
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.extensions.rememberApiUtils
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.AndroidTheme
import com.alrato.full.theme.BRAND_COLOR
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_GRAY_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.minutes
import ru.alrato.api.data.api.history.OrderHistory
import ru.alrato.api.data.api.options.ClientOptions
import ru.alrato.api.data.api.order.preorder.PreOrder
import ru.alrato.api.exceptions.NormalExpression
import ru.alrato.api.prefs.ApiVariables
import ru.alrato.api.utils.modules.ApiUtilsFactory

/**
 * Retries allowed after a failed request before a cycle gives up. With 5, a cycle makes at most
 * six requests: failures at counts 0 through 4 retry, and the failure at count 5 ends the cycle.
 */
const val NUMBER_CONNECTION_ATTEMPTS = 5

/**
 * All state lives here and the MutableState holders are passed into the loaders, which write
 * results back so the dialog recomposes.
 */
@Composable
fun UserOrderHistory() {
    val apiUtils = rememberApiUtils()

    val scope = rememberCoroutineScope()

    // Snapshot lists, so the loaders' clear and addAll calls recompose the lazy content. Being
    // remembered, they survive recomposition but not leaving the screen.
    val histories = remember { mutableStateListOf<OrderHistory>() }
    val planned = remember { mutableStateListOf<PreOrder>() }
    // True shows the history tab and false the planned tab. Several effects below force it back to
    // true when the planned tab would have nothing to show.
    val currentCategoryIsHistory = remember { mutableStateOf(true) }
    val historyIsLoading = remember { mutableStateOf(false) }
    val plannedIsLoading = remember { mutableStateOf(false) }
    val clientOptionsBundle = remember { mutableStateOf(ClientOptions.DEFAULT) }
    // Derived from the options below. Any corporate card enables the planned tab even when there
    // are no planned orders.
    val hasCorp = remember { mutableStateOf(false) }

    // The running loader coroutines, kept so that a new load or the dispose effect can cancel the
    // previous one.
    val historyJob = remember { mutableStateOf<Job?>(null) }
    val plannedJob = remember { mutableStateOf<Job?>(null) }

    // Label widths in pixels, written by onSizeChanged and converted to dp for the underline
    // boxes.
    val widthHis = remember { mutableIntStateOf(0) }
    val widthPlan = remember { mutableIntStateOf(0) }

    // Runs once per entry into the composition. Both loaders only launch jobs and return at once,
    // so the options request starts without waiting for either list.
    LaunchedEffect(Unit) {
        loadHistory(scope, historyJob, histories, apiUtils, historyIsLoading)
        loadPlanned(scope, historyJob, plannedJob, apiUtils, plannedIsLoading, planned)

        apiUtils.getClientOptions()
            .onEach { options ->
                clientOptionsBundle.value = options.result ?: return@onEach
                // Emissions with a null result are skipped and keep the previous options.
                hasCorp.value = clientOptionsBundle.value.toCardDataList().any { it.isCorp() }
                if (!hasCorp.value) currentCategoryIsHistory.value = true
            }
            .handleCatchAndCollect()

        // A pending request to open planned orders is honoured only if that tab can be shown, and
        // the flag is cleared once used. Planned orders load in their own job, so at this point
        // the list may still be empty and hasCorp alone decides.
        if (Variables.instance.openPlannedOrder && (planned.isNotEmpty() || hasCorp.value)) {
            currentCategoryIsHistory.value = false
            Variables.instance.openPlannedOrder = false
        }
    }

    // Falls back to history whenever no planned tab can be shown. The list key is the same object
    // on every recomposition, so edits to its contents alone do not restart this effect; changes
    // of hasCorp or plannedIsLoading do.
    LaunchedEffect(planned, hasCorp.value, plannedIsLoading.value) {
        if (planned.isEmpty() && !hasCorp.value) {
            currentCategoryIsHistory.value = true
        }
    }

    // Stops both loaders when the dialog leaves composition, so the minute-long polling loop does
    // not outlive the screen.
    DisposableEffect(Unit) {
        onDispose {
            historyJob.value?.cancel()
            plannedJob.value?.cancel()
        }
    }

    // The header holds the two tabs only when the planned tab has content or a corporate card
    // exists; otherwise a 24 dp box keeps some top space.
    BaseDialog(Modifier.fillMaxHeight(.95f), title = stringResource(R.string.menu_orders), topDialogContent = {
        if (planned.isNotEmpty() || hasCorp.value) {
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Center,
                modifier = Modifier.fillMaxWidth()
            ) {
                Column(
                    verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
                ) {
                    Box(contentAlignment = Alignment.CenterStart,
                        modifier = Modifier
                            .heightIn(min = 48.dp)
                            .onSizeChanged {
                                // The underline below reads this width, so it matches the label
                                // only after the first layout pass.
                                widthHis.intValue = it.width
                            }) {
                        BrandText(text = stringResource(R.string.orders_history),
                            fontWeight = FontWeight.Bold, fontSize = 14, textAlign = TextAlign.Center,
                            color = if (currentCategoryIsHistory.value) BRAND_COLOR else COLOR_GRAY_2,
                            modifier = Modifier.clickWithoutAnimation {
                                currentCategoryIsHistory.value = true
                                // Each tap reloads history from scratch and cancels any history
                                // load still running.
                                loadHistory(
                                    scope, historyJob, histories, apiUtils, historyIsLoading
                                )
                            })
                    }
                    // The underline always takes the label's width but is transparent when the tab
                    // is inactive, so the layout does not shift between tabs.
                    Box(
                        modifier = Modifier.width(with(LocalDensity.current) {
                            widthHis.intValue.toDp()
                        }).height(1.dp).background(
                                if (currentCategoryIsHistory.value) BRAND_COLOR
                                else Color.Transparent
                            )
                    )
                }

                Spacer(Modifier.width(32.dp))

                Column(
                    verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
                ) {
                    Box(
                        contentAlignment = Alignment.CenterStart,
                        modifier = Modifier
                            .heightIn(min = 48.dp)
                            .onSizeChanged {
                                widthPlan.intValue = it.width
                            }
                    ) {
                        BrandText(text = stringResource(R.string.planned_orders),
                            fontWeight = FontWeight.Bold,
                            fontSize = 14,
                            color = if (!currentCategoryIsHistory.value) BRAND_COLOR else COLOR_GRAY_2,
                            modifier = Modifier.clickWithoutAnimation {
                                currentCategoryIsHistory.value = false
                                // Each tap also cancels the history job and restarts planned
                                // polling, giving a fresh request and a reset retry count.
                                loadPlanned(
                                    scope = scope,
                                    historyJob = historyJob,
                                    plannedJob = plannedJob,
                                    apiUtils = apiUtils,
                                    plannedIsLoading = plannedIsLoading,
                                    list = planned,
                                    needKillHistoryJob = true
                                )
                            })
                    }
                    Box(
                        modifier = Modifier.width(with(LocalDensity.current) {
                            widthPlan.intValue.toDp()
                        }).height(1.dp).background(
                                if (!currentCategoryIsHistory.value) BRAND_COLOR
                                else Color.Transparent
                            )
                    )
                }
            }
        } else {
            Box(Modifier.height(24.dp))
        }
    }, labelIsFixed = true, bottomDialogContent = {
        if (!currentCategoryIsHistory.value && hasCorp.value) {
            // Resets the order draft (origin set to the current point, no destinations, time or
            // other passenger) before opening address selection through the shared sheet state.
            AddItemContent(stringResource(R.string.order_add_planed), addIconColor = COLOR_BLACK, addContainerColor = Color.White, containerColor = Color.White, textColor = COLOR_BLACK, onClick = {
                Variables.instance.ADDRESS_FROM = ApiVariables.currentPoint.toAddressFrom()
                Variables.instance.ADDRESSES_TO_LIST.clear()
                Variables.instance.SELECTED_TIME_WHEN = null
                Variables.instance.SELECTED_ANOTHER_PERSON = null
                SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SelectAddress)
            })
        } else if (!historyIsLoading.value && histories.isEmpty()) {
            // Reached when history has finished loading and is empty. Without a corporate card
            // this also shows on the planned tab, because the branch above needs hasCorp. Only the
            // destination list is cleared here; origin, time and passenger keep their earlier
            // values.
            AddItemContent("Новая поездка", addIconColor = COLOR_BLACK, addContainerColor = Color.White, containerColor = Color.White, textColor = COLOR_BLACK, onClick = {
                Variables.instance.ADDRESSES_TO_LIST.clear()
                SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SelectAddress)
            })
        }
    }, horizontalPadding = 0.dp, topPadding = 0.dp, bottomPadding = 0.dp, titleFontSize = 18, content = {
        if (currentCategoryIsHistory.value) {
            // Loading takes precedence over the list, so rows stay hidden while a load is marked
            // as running.
            if (historyIsLoading.value) {
                item {
                    ProgressPlaceholder()
                }
            } else if (histories.isEmpty()) {
                item {
                    EmptyPlaceholder()
                }
            } else {
                // Keys are order ids, so ids must be unique within the list, because Compose lazy
                // lists reject duplicate keys. The item content is built from the whole list and
                // picks its row by index.
                items(histories.size, key = { histories[it].id }) { index ->
                    OrderHistoryItemContent(histories, apiUtils).invoke(this, index)
                }
            }
        } else {
            if (plannedIsLoading.value) {
                item {
                    ProgressPlaceholder()
                }
            } else if (planned.isEmpty()) {
                item {
                    EmptyPlaceholder()
                }
            } else {
                // Same keyed pattern for planned orders; only the list is passed, with no API
                // access.
                items(planned.size, key = { planned[it].id }) { index ->
                    PlannedOrderItemContent(planned).invoke(this, index)
                }
            }
        }
    })
}

/**
 * Renders the real dialog inside the app theme, so it runs the same effects and loaders as the
 * screen.
 */
@Composable
@Preview
fun UserOrderHistoryPreview() {
    AndroidTheme {
        UserOrderHistory()
    }
}

// Stands in the list while its orders load.
@Composable
private fun ProgressPlaceholder() {
    Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
        ProgressIndicator(Modifier.size(40.dp))
    }
}

// Keeps the list's height when it has no orders; the add button below says what to do.
@Composable
private fun EmptyPlaceholder() {
    Spacer(Modifier.height(48.dp))
}

// Reloads planned orders every minute while the launched coroutine stays active
private fun loadPlanned(
    scope: CoroutineScope,
    historyJob: MutableState<Job?>,
    plannedJob: MutableState<Job?>,
    apiUtils: ApiUtilsFactory,
    plannedIsLoading: MutableState<Boolean>,
    list: SnapshotStateList<PreOrder>,
    needKillHistoryJob: Boolean = false
) {
    // A tap on the planned tab stops a history load that is still running. The initial call keeps
    // that load going, so both lists load together.
    if (needKillHistoryJob) historyJob.value?.cancel()
    plannedJob.value?.cancel()
    // Cancelling before relaunching keeps at most one polling loop alive from this function.
    plannedJob.value = scope.launch {
        // Set once per launch; later cycles refresh the list without showing the progress item
        // again.
        plannedIsLoading.value = true
        // Counts failures in a row within one cycle. It resets after a success or after giving up.
        var count = 0
        while (isActive) {
            var retry = false
            apiUtils.getPlannedOrders()
                .onEach {
                    // Each emission replaces the whole list, so a refresh never appends
                    // duplicates.
                    list.clear()
                    list.addAll(it)
                    plannedIsLoading.value = false
                }
                .handleCatchAndCollect { throwable ->
                    if (throwable !is NormalExpression && count < NUMBER_CONNECTION_ATTEMPTS) {
                        // A NormalExpression error, or the sixth failure in a row, ends the cycle
                        // instead of retrying.
                        count++
                        retry = true
                    } else {
                        plannedIsLoading.value = false
                    }
                }
            // A retry skips the minute wait and requests again at once. For example, three
            // failures and then a success make four requests in a row; after that the count resets
            // and the loop sleeps.
            if (retry) continue
            count = 0
            // Delay can be cancelled, so cancelling the job ends the loop during the wait as well
            // as at the isActive check.
            delay(1.minutes)
        }
    }
}

/**
 * Loads the order history once, with the same retry rule as planned orders but no periodic
 * refresh. The previous job is cancelled first, so two loads never fill the same list.
 */
private fun loadHistory(
    scope: CoroutineScope,
    historyJob: MutableState<Job?>,
    list: SnapshotStateList<OrderHistory>,
    apiUtils: ApiUtilsFactory,
    historyIsLoading: MutableState<Boolean>
) {
    historyJob.value?.cancel()
    historyJob.value = scope.launch {
        var count = 0
        var retry = true
        // Retry starts as true to enter the loop and is reset on each pass; only a retryable
        // failure sets it again.
        while (retry) {
            retry = false
            // Clearing before each attempt drops rows that a failed attempt may have added, so the
            // handler starts from an empty list.
            list.clear()
            historyIsLoading.value = true
            // A new handler bound to the list is created for every attempt and handles each
            // emission.
            apiUtils.getOrdersHistory()
                .onEach(OrderHistoryResponseHandler(list)::handle)
                .handleCatchAndCollect { throwable ->
                    if (throwable !is NormalExpression && count < NUMBER_CONNECTION_ATTEMPTS) {
                        count++
                        retry = true
                    } else {
                        // On a NormalExpression error, or after five retries, the loading flag is
                        // dropped so the placeholder or the list can show.
                        historyIsLoading.value = false
                    }
                }
        }
    }
}
