package com.alrato.full.screens.order

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.alrato.full.base.BaseActivity
import com.alrato.full.components.SeatSubitem
import com.alrato.full.components.tabs.TabItem
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.models.OrderViewModel
import com.alrato.full.models.TaxiTabEntity
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.alrato.api.data.api.TaxiResponseBody

// Runs preload every time the lifecycle reaches ON_RESUME; the observer is removed on dispose.
private fun DisposableEffectScope.lifecycleRefreshEffect(
    lifecycle: Lifecycle,
    scope: CoroutineScope,
    listChildSeats: SnapshotStateList<TaxiResponseBody.TaxiChildrenSeatResponse>,
    isChildTaxiCheck: Boolean,
    base: BaseActivity,
    isFirstTabSelected: MutableState<Boolean>,
    isFullAllSheetOpen: MutableState<Boolean>,
    context: Context,
    firstTaxiId: State<Int>,
    secondTaxiId: State<Int>,
    taxiTab: MutableState<TaxiTabEntity?>,
    activityContext: Context,
    fullPrice: State<Long>,
    fullOldPrice: State<Long>,
): DisposableEffectResult {
    val observer = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_RESUME) {
            // Each resume launches its own coroutine, and earlier launches are not cancelled here,
            // so two preload calls can run at the same time.
            scope.launch {
                preload(
                    listChildSeats,
                    isChildTaxiCheck,
                    base,
                    isFirstTabSelected,
                    isFullAllSheetOpen,
                    context,
                    firstTaxiId,
                    secondTaxiId,
                    taxiTab,
                    activityContext,
                    fullPrice,
                    fullOldPrice,
                    null
                )
            }
        }
    }
    // LifecycleRegistry replays events up to the current state to a new observer, so if the
    // lifecycle is already resumed, preload runs at once on registration and again on each later
    // resume.
    lifecycle.addObserver(observer)
    // Without removal, the observer would keep the captured state and activity alive and keep
    // firing after this effect leaves composition.
    return onDispose { lifecycle.removeObserver(observer) }
}

@Composable
fun AnimatedVisibilityScope.taxiRow(
    orderViewModel: OrderViewModel,
    currentOptionInCurrentTab: State<Int>,
    orderType: State<String>,
) {
    Row(
        modifier =
        Modifier
            .selectableGroup(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Taxi is option index 0 of the current tab selection.
        val isFirstTabSelected = currentOptionInCurrentTab.value == 0
        TabItem(
            text = "Такси",
            isSelected = isFirstTabSelected,
            onClick = remember(orderViewModel) { orderViewModel::selectTaxiTab }
        )
        Spacer(Modifier.width(20.dp))
        // Child tab stays visible unless child seats are unavailable for a corporate or work order
        val isEstimationChildSeatAvailable = Variables.instance.ESTIMATION_PRICE.let { it == null || it.childSeatAvailable } ||
                !listOf("corp", "work").contains(orderType.value)
        AnimatedVisibility(
            visible = isEstimationChildSeatAvailable
        ) {
            childTab(
                orderViewModel = orderViewModel,
                currentOptionInCurrentTab = currentOptionInCurrentTab
            )
        }
    }
}

@Composable
private fun AnimatedVisibilityScope.childTab(
    orderViewModel: OrderViewModel,
    currentOptionInCurrentTab: State<Int>
) {
    // The child tab is selected when the option index is 1.
    val isFirstTabSelected = currentOptionInCurrentTab.value == 1
    TabItem(
        text = "С детьми",
        isSelected = isFirstTabSelected,
        onClick = remember(orderViewModel) { orderViewModel::selectChildTab }
    )
}

@Composable
private fun LazyItemScope.firstChildSeatItem(
    isFullAllSheetOpen: MutableState<Boolean>,
    scope: CoroutineScope,
    firstTaxiId: State<Int>,
    secondTaxiId: State<Int>,
    activityContext: Context,
    isChildTaxiCheck: Boolean,
    base: BaseActivity,
    context: Context,
    fullPrice: State<Long>,
    fullOldPrice: State<Long>,
    firstChildText: State<String>,
    isFirstChildSeatSelected: State<Boolean>,
    listChildSeats: SnapshotStateList<TaxiResponseBody.TaxiChildrenSeatResponse>,
    isFirstTabSelected: MutableState<Boolean>,
    taxiTab: MutableState<TaxiTabEntity?>,
) {
    val isSelected = isFirstChildSeatSelected.value
    // The subitem reports full expansion as the inverse of the open-all-sheet flag.
    val isFullExpanded = !isFullAllSheetOpen.value
    // This lambda captures no parameters, so one instance is kept for the whole composition
    // without keys.
    val onToggle = remember {
        {
            // ConfigOrder goes on the back stack so that leaving the seat picker returns to order
            // configuration.
            SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.ConfigOrder)
            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderSelectChildSeat)
        }
    }
    // listChildSeats, isFirstTabSelected, isFullAllSheetOpen and taxiTab are not keys, so the
    // lambda keeps the instances it captured first until one of the listed keys changes.
    val onSelect = remember(
        scope,
        firstTaxiId,
        secondTaxiId,
        activityContext,
        isChildTaxiCheck,
        base,
        context,
        fullPrice,
        fullOldPrice,
    ) {
        {
            // postValue applies -1 on the main thread later, not immediately, so the launched
            // preload is not guaranteed to see it.
            Variables.instance.selectedFirstChildId.postValue(-1)
            scope.launch {
                preload(
                    listChildSeats,
                    isChildTaxiCheck,
                    base,
                    isFirstTabSelected,
                    isFullAllSheetOpen,
                    context,
                    firstTaxiId,
                    secondTaxiId,
                    taxiTab,
                    activityContext,
                    fullPrice,
                    fullOldPrice,
                    null
                )
            }
        }
    }
    SeatSubitem(
        isSelected = isSelected,
        isFullExpanded = isFullExpanded,
        text = firstChildText.value,
        onToggle = onToggle,
        onSelect = onSelect
    )
}

@Composable
private fun LazyItemScope.secondChildSeatItem(
    isFullAllSheetOpen: MutableState<Boolean>,
    scope: CoroutineScope,
    firstTaxiId: State<Int>,
    secondTaxiId: State<Int>,
    activityContext: Context,
    isChildTaxiCheck: Boolean,
    base: BaseActivity,
    context: Context,
    fullPrice: State<Long>,
    fullOldPrice: State<Long>,
    secondChildText: State<String>,
    isSecondChildSeatSelected: State<Boolean>,
    listChildSeats: SnapshotStateList<TaxiResponseBody.TaxiChildrenSeatResponse>,
    isFirstTabSelected: MutableState<Boolean>,
    taxiTab: MutableState<TaxiTabEntity?>,
) {
    val isSelected = isSecondChildSeatSelected.value
    val isFullExpanded = !isFullAllSheetOpen.value
    val onToggle = remember {
        {
            SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.ConfigOrder)
            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderSelectChildSeat)
        }
    }
    // The keys match the first seat item. The same four captured holders are left out of the keys
    // here too.
    val onSelect = remember(
        scope,
        firstTaxiId,
        secondTaxiId,
        activityContext,
        isChildTaxiCheck,
        base,
        context,
        fullPrice,
        fullOldPrice,
    ) {
        {
            // As with the first seat, this -1 is posted asynchronously and may land after preload
            // starts.
            Variables.instance.selectedSecondChildId.postValue(-1)
            scope.launch {
                preload(
                    listChildSeats,
                    isChildTaxiCheck,
                    base,
                    isFirstTabSelected,
                    isFullAllSheetOpen,
                    context,
                    firstTaxiId,
                    secondTaxiId,
                    taxiTab,
                    activityContext,
                    fullPrice,
                    fullOldPrice,
                    null
                )
            }
        }
    }
    SeatSubitem(
        isSelected = isSelected,
        isFullExpanded = isFullExpanded,
        text = secondChildText.value,
        onToggle = onToggle,
        onSelect = onSelect
    )
}
