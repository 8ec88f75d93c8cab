/*
 * Builds the card-payment prompt shown before an order can be placed, as rows inside a BaseDialog,
 * plus a LazyListScope extension that adds a discount offer with a cancel link. Both paths set
 * CAN_SKIP_ADD_CARD in Variables to true and then move the bottom sheet by posting a
 * BottomSheetEnums value to SyncProtoRes.CURRENT_SHEET_STATE. Binding a card goes to the WebView
 * state with a payment URL from the API helper and ConfigOrder in BACK_STACK. Cancelling the offer
 * goes to OrderSelectPaymentMethod. BaseInfo and BaseInfoWithIcon give the text blocks a shared
 * layout.
 */
package com.alrato.full.screens.order

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Color.Companion.Red
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.alrato.full.R
import com.alrato.full.clickWithoutAnimation
import com.alrato.full.components.BaseDialog
import com.alrato.full.components.BaseDivider
import com.alrato.full.components.brand.BrandButton
import com.alrato.full.components.brand.BrandText
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.extensions.rememberApiUtils
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_GRAY
import kotlinx.coroutines.launch

@Composable
fun AddCard() {

    val apiUtils = rememberApiUtils()

    // This scope is tied to the composition, so if the dialog leaves it, a click's coroutine that
    // is still running is cancelled at its next suspension point and posts no sheet change.
    val parentScope = rememberCoroutineScope()

    // Each item below becomes one row of the dialog, in the order the item calls appear.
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
                        // The skip flag is set before the URL request, so it stays true even when
                        // getPaymentUrl throws or the coroutine is cancelled and no sheet change
                        // follows.
                        Variables.getInstance().CAN_SKIP_ADD_CARD = true
                        // The URL is stored before the WebView state is posted, so it is already
                        // in place when that state change is delivered.
                        Variables.getInstance().URL_TO_OPEN = apiUtils.getPaymentUrl()
                        // postValue delivers the value to the main thread later, so observers see
                        // WebView and ConfigOrder in BACK_STACK after this call returns, not
                        // during it.
                        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.WebView)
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

// A titled block of text in the card dialog.
@Composable
private fun BaseInfo(title: String, info: String) {
    Column(Modifier.fillMaxWidth().padding(vertical = 16.dp)) {
        BrandText(text = title, color = COLOR_BLACK, fontSize = 18, fontWeight = FontWeight.Bold)
        BrandText(text = info, modifier = Modifier.padding(top = 8.dp), color = COLOR_GRAY, fontSize = 14)
    }
}

// BaseInfo with a tinted icon before the text.
@Composable
private fun BaseInfoWithIcon(title: String, info: String, @DrawableRes icon: Int, iconColor: Color) {
    Row(Modifier.fillMaxWidth().padding(vertical = 16.dp)) {
        Image(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            colorFilter = ColorFilter.tint(iconColor)
        )
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the text column all the width left after the 24dp icon and 12dp spacer,
        // so long info text wraps instead of running past the row.
        Column(Modifier.weight(1f)) {
            BrandText(text = title, color = COLOR_BLACK, fontSize = 16, fontWeight = FontWeight.Medium)
            BrandText(text = info, modifier = Modifier.padding(top = 4.dp), color = COLOR_GRAY, fontSize = 14)
        }
    }
}

/**
 * Adds five rows to the caller's lazy list: a centred image, a two-line headline, an explanation,
 * a 12dp gap and a centred cancel link.
 */
fun LazyListScope.FistOrderApply() {
    item {
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            Image(painterResource(R.drawable.frame_36), null)
        }
    }
    item {
        Box(Modifier
            .fillMaxWidth()
            .padding(top = 32.dp), contentAlignment = Alignment.Center) {
            BrandText(
                text = """
                                Скидка на поездку
                                при привязке карты!
                            """.trimIndent(),
                fontSize = 24,
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.W400,
                color = Color(0xFF1D1B20),
                style = MaterialTheme.typography.headlineSmall
            )
        }
    }

    item {
        BrandText(
            text = "Скидка доступна при оплате банковской картой. Привяжите банковскую карту или выберите другой способ оплаты.",
            fontSize = 14,
            textAlign = TextAlign.Center,
            color = COLOR_GRAY,
            modifier = Modifier.padding(24.dp)
        )
    }

    item {
        Spacer(modifier = Modifier.height(12.dp))
    }

    item {
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            BrandText(
                "Отмена",
                color = Color(0xFF7C8495),
                modifier = Modifier
                    .padding(horizontal = 12.dp, vertical = 10.dp)
                    .clickWithoutAnimation {
                        // Cancelling sets the same skip flag as binding a card, then switches the
                        // sheet to OrderSelectPaymentMethod, where another payment method can be
                        // chosen.
                        Variables.instance.CAN_SKIP_ADD_CARD = true
                        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderSelectPaymentMethod)
                    }
            )
        }
    }
}
