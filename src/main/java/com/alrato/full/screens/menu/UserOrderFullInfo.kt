/*
 * Shows a dialog with the full details of one order, loaded from the API by the id held in
 * Variables.instance.ORDER_ID_TO_OPEN, and lets the user cancel that order or open support for it.
 * The load runs once and writes the result both into local Compose state and into
 * Variables.instance.OPEN_ORDER. The dialog body stays an empty item until that state is set, then
 * renders OrderFullHistoryDrawer. Its cancel action only raises a confirmation dialog, and
 * confirming it hands the same state to cancelOrder. A successful cancel moves the shared bottom
 * sheet to another screen through SyncProtoRes.CURRENT_SHEET_STATE, and a failed one shows a
 * toast.
 */
package com.alrato.full.screens.menu

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.tooling.preview.Preview

import com.alrato.full.R
import com.alrato.full.components.BaseDialog
import com.alrato.full.components.BrandAlertDialog
import com.alrato.full.data.BrandAlertDialogButton
import com.alrato.full.data.TypeBrandAlertDialogButton
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.extensions.rememberApiUtils
import com.alrato.full.extensions.rememberToastHost
import com.alrato.full.extensions.runOnUiThread
import com.alrato.full.handleCatchAndCollect
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.screens.orderhistory.OrderFullHistoryDrawer
import com.alrato.full.theme.AndroidTheme

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope

import ru.alrato.api.data.ToastHost
import ru.alrato.api.data.api.order.OrderFullInfo
import ru.alrato.api.utils.ExceptionCatcher
import ru.alrato.api.utils.modules.ApiUtilsFactory

@Composable
internal fun UserOrderFullInfo() {
    val showToast = rememberToastHost()
    val apiUtils = rememberApiUtils()

    val inspectionMode = LocalInspectionMode.current
    // In inspection mode the state starts with OrderFullInfo.DRIVER_NULL, so a preview can draw
    // the drawer without a network result; otherwise it starts as null.
    val orderInfo = remember {
        mutableStateOf(
            if (inspectionMode) OrderFullInfo.DRIVER_NULL else null,
        )
    }


    val corScope = rememberCoroutineScope()


    // Keyed on Unit, so the fetch runs once per entry into composition. A response whose result is
    // null changes nothing, leaving the dialog body empty.
    LaunchedEffect(Unit) {
        apiUtils.getOrderFullInfo(Variables.instance.ORDER_ID_TO_OPEN)
            .onEach { res ->
                res.result?.let { i ->
                    runOnUiThread {
                        orderInfo.value = i
                        Variables.instance.OPEN_ORDER = i
                    }
                }
            }
            .handleCatchAndCollect()
    }

    val showCancel = remember {
        mutableStateOf(false)
    }

    // Every path out of the confirmation (yes, no, dismiss) resets this flag, so the dialog closes
    // before any cancel request starts.
    if (showCancel.value) {

        BrandAlertDialog(
            title = stringResource(id = R.string.order_cancel_title),
            message = stringResource(id = R.string.can_u_remove_order),
            positiveButton = BrandAlertDialogButton(
                text = stringResource(id = R.string.yes_mes),
                type = TypeBrandAlertDialogButton.TRANSPARENT,
                onClick = {
                    showCancel.value = false
                    cancelOrder(
                        corScope,
                        orderInfo,
                        apiUtils,
                        showToast,
                    )
                }
            ),
            negativeButton = BrandAlertDialogButton(
                text = stringResource(id = R.string.no_mes),
                type = TypeBrandAlertDialogButton.GRAY,
                onClick = {
                    showCancel.value = false
                }
            ),
            onDismissRequest = {
                showCancel.value = false
            },
        )
    }

    BaseDialog(
        title = "Подробнее о поездке",
        topPadding = 8.dp, bottomPadding = 8.dp,
    ) {

        // The empty item keeps the dialog's list non-empty while the order is still loading.
        if (orderInfo.value == null) {
            item { }
        } else {
            item {
                orderInfo.value.let {
                    OrderFullHistoryDrawer(
                        orderFullInfo = it!!,
                        onClickCancelOrder = {
                            showCancel.value = true
                        },
                        onClickHelp = {
                            Variables.instance.SELECTED_ORDER =
                                orderInfo.value?.id?.toIntOrNull()
                            SyncProtoRes.CURRENT_SHEET_STATE.postValue(
                                BottomSheetEnums.SupportProblems
                            )
                        }
                    )
                }
            }
        }
    }
}

/**
 * Does nothing when no order is loaded. The request is launched in the composable's coroutine
 * scope, so it is cancelled if the screen leaves composition. On success the bottom sheet switches
 * to SettingMenuAddressesHistory; on failure the server's error message is shown as a toast.
 */
private fun cancelOrder(
    corScope: CoroutineScope,
    orderInfo: MutableState<OrderFullInfo?>,
    apiUtils: ApiUtilsFactory,
    showToast: ToastHost,
) {
    orderInfo.value?.let { ttt ->
        corScope.launch {
            apiUtils
                .cancelOrder(
                    orderInfo = ttt.id
                )
                .onEach {
                    if (it.isSuccess()) {
                        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SettingMenuAddressesHistory)
                    } else {
                        showToast.show(it.getErrorMessage())
                    }
                }
                .catch { ExceptionCatcher.print(it) }
                .collect()
        }
    }
}

@Preview
@Composable
private fun UserOrderFullInfoPreview() {
    // The preview draws only the theme around an empty Column, not UserOrderFullInfo itself.
    AndroidTheme {
        Column {
        }
    }
}
