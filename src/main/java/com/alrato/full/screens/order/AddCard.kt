package com.alrato.full.screens.order

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.alrato.full.R
import com.alrato.full.components.BaseDialog
import com.alrato.full.components.brand.BrandButton
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.extensions.rememberApiUtils
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import kotlinx.coroutines.launch

@Composable
fun AddCard() {

    val apiUtils = rememberApiUtils()

    // This scope is tied to the composition, so a launch still pending when the dialog leaves is
    // cancelled.
    val parentScope = rememberCoroutineScope()

    BaseDialog(title = "") {

        item {
            BaseInfo(
                title = "Оплата картой",
                info = "Для создания заказа необходимо добавить и/или привязать вашу банковскую карту."
            )
        }

        item {
            BaseDivider()
        }

        item {
            BaseInfoWithIcon(
                title = "Безопасность данных",
                info = "Все платежные данные передаются через защищённое соединение. Nordvik не хранит данные ваших карт.",
                icon = R.drawable.ic_shield,
                iconColor = Red,
            )
        }

        item {
            BrandButton(
                onClick = {
                    parentScope.launch {
                        // Set before the sheet switches, so returning to the order flow no longer
                        // demands a card.
                        Variables.getInstance().CAN_SKIP_ADD_CARD = true
                        // The URL is stored before the sheet changes to WebView, so it is in place
                        // when that sheet is shown.
                        Variables.getInstance().URL_TO_OPEN = apiUtils.getPaymentUrl()
                        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.WebView)
                        // ConfigOrder becomes the back target, so leaving the web view returns to
                        // order configuration.
                        SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.ConfigOrder)
                    }
                },
                text = "Привязать карту",
                modifier = Modifier.fillMaxWidth(),
            )
        }

        item {
            BaseDivider()
        }

        item {
            BaseInfoWithIcon(
                title = "Оплата после поездки",
                info = "Списание средств происходит только после завершения поездки. Предоплата не взимается, если это не требуется правилами отмены.",
                icon = R.drawable.ic_card,
                iconColor = Red,
            )
        }

    }

}

@Preview
@Composable
fun AddCardPreview() {

    AddCard()

}
