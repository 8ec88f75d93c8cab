package com.alrato.full.screens.order

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.alrato.full.R
import com.alrato.full.components.brand.BrandButton
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.models.OrderViewModel
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.BRAND_COLOR
import com.alrato.full.theme.COLOR_SELECTABLE
import kotlinx.coroutines.CoroutineScope
import ru.alrato.api.canShowDialogAddCard
import ru.alrato.api.data.ToastHost
import ru.alrato.api.utils.modules.ApiUtilsFactory

// Part of the ConfigOrderInfo screen: the lazy list item that holds the order action row
// (payment icon, order button and settings icon).
@Composable
fun LazyItemScope.OrderInfoButtonItem(
    list: SnapshotStateList<Any>,
    context: Context,
    chairAdded: State<Boolean>,
    paymentMethod: State<String>,
    btnLoading: MutableState<Boolean>,
    config: State<List<Any>>,
    buttonEnabled: State<Boolean>,
    coroutineScope: CoroutineScope,
    serverConfig: State<Any?>,
    serverOffer: State<Any?>,
    serverOptions: State<Any?>,
    serverPayments: State<Any?>,
    apiUtils: ApiUtilsFactory,
    model: OrderViewModel,
    toastHost: ToastHost,
    initialOffer: MutableState<Any?>,
    initialOptions: MutableState<Any?>,
    initialConfig: MutableState<Any?>,
    isSubmitted: MutableState<Boolean>,
) {
    // The first matching case sets the label: the chair prompt beats "next" when list is
    // non-empty, which beats the planned-time label. It stays a var because an empty config
    // replaces it below.
    var text = when {
        orderInfoLambda50(chairAdded) -> "Добавить кресло"
        list.isNotEmpty() -> context.getString(R.string.next)
        Variables.getInstance().SELECTED_TIME_WHEN != null -> context.getString(R.string.order_add_planed)
        else -> Variables.getInstance().CLIENT_OPTIONS.getButtonText(
            Variables.getInstance().selectedPaymentMethod
        )
    }

    Row(
        Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {

        Box(
            modifier = Modifier
                .size(48.dp)
                .clip(RoundedCornerShape(14.dp))
                .clickable(onClick = remember(paymentMethod) {
                    {
                        // Branch order matters: the skip-add-card flag wins over everything, then
                        // a "corp" method, and only then the add-card check. Every path except the
                        // card-form one opens the payment method sheet.
                        if (Variables.getInstance().CAN_SKIP_ADD_CARD) {
                            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderSelectPaymentMethod)
                        } else if (orderInfoLambda38(paymentMethod) == "corp") {
                            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderSelectPaymentMethod)
                        } else if (canShowDialogAddCard(Variables.getInstance().CLIENT_OPTIONS.toCardDataList())) {
                            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.FormAddCard)
                        } else {
                            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderSelectPaymentMethod)
                        }
                    }
                }),
            contentAlignment = Alignment.Center
        ) {
            DrawPaymentIcon(orderInfoLambda38(paymentMethod))
        }

        Spacer(Modifier.width(8.dp))

        // While btnLoading is set, the empty-config check is skipped, so the label and isEnabled
        // keep their normal values until loading ends.
        var isEnabled = true
        if (btnLoading.value) {
            // Ничего не делаем
        } else if (orderInfoLambda1(config).isEmpty()) {
            isEnabled = false
            text = context.getString(R.string.cannot_create_orders)
        }

        // Only the exact, case-sensitive "Заказать такси" is shortened to "Заказать"; other labels
        // pass through. isError comes from the empty-config check, while enabled depends only on
        // buttonEnabled.
        BrandButton(
            click = remember(paymentMethod, config, buttonEnabled, coroutineScope, serverConfig, serverOffer, serverOptions, serverPayments, apiUtils, model, toastHost, context) {
                {
                    orderInfoLambda55(btnLoading, list, chairAdded, paymentMethod, config, initialOffer, coroutineScope, buttonEnabled, initialOptions, apiUtils, serverConfig, serverOffer, serverOptions, serverPayments, model, toastHost, initialConfig, context)
                }
            },
            text = text.replace("Заказать такси", "Заказать", ignoreCase = false),
            enabled = orderInfoLambda20(buttonEnabled),
            isError = !isEnabled,
            modifier = Modifier.weight(1f),
            progress = !btnLoading.value,
        )

        Spacer(Modifier.width(8.dp))

        // TopStart places the settings box, which fills all 48.dp; the marker aligns itself to
        // TopEnd.
        Box(Modifier.size(48.dp), contentAlignment = Alignment.TopStart) {
            // The background is given its own rounded shape, and clip comes before clickable so
            // the press ripple stays inside the 14.dp corners.
            Box(
                Modifier
                    .size(48.dp)
                    .background(
                        if (orderInfoLambda18(isSubmitted)) COLOR_SELECTABLE else Color.Transparent,
                        RoundedCornerShape(14.dp)
                    )
                    .clip(RoundedCornerShape(14.dp))
                    .clickable {
                        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderParams)
                    },
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(id = R.drawable.settings),
                    contentDescription = null,
                    Modifier.size(24.dp)
                )
            }
            // Declared after the settings box, so the 8.dp marker is drawn on top of it.
            if (orderInfoLambda18(isSubmitted)) {
                Box(
                    Modifier
                        .align(Alignment.TopEnd)
                        .size(8.dp)
                        .background(
                            BRAND_COLOR,
                            RoundedCornerShape(50)
                        )
                )
            }
        }

    }

}
