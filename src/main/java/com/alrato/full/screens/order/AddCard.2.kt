package com.alrato.full.screens.order

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.clickWithoutAnimation
import com.alrato.full.components.brand.BrandText
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.COLOR_GRAY

/**
 * Extension on LazyListScope, so it must be called inside a lazy list's content block; each block
 * below becomes its own list item.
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
            // trimIndent drops the raw string's shared indentation and its blank first and last
            // lines, leaving two centred lines with no leading spaces.
            BrandText(
                state = """
                                Скидка на поездку
                                при привязке карты!
                            """.trimIndent(),
                fontSize = 24,
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.W400,
                color = Color(0xFF1D1B20),
                textStyle = MaterialTheme.typography.headlineSmall
            )
        }
    }

    item {
        BrandText(
            state = "Скидка доступна при оплате банковской картой. Привяжите банковскую карту или выберите другой способ оплаты.",
            fontSize = 14,
            textAlign = TextAlign.Center,
            color = COLOR_GRAY,
            modifier = Modifier.padding(24.dp)
        )
    }

    // Adds 12dp below the 24dp padding that already surrounds the text above.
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
                        // The flag is set before the sheet switch; postValue delivers to observers
                        // later on the main thread, so they already see it as true.
                        Variables.instance.CAN_SKIP_ADD_CARD = true
                        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderSelectPaymentMethod)
                    }
            )
        }
    }
}
