/*
 * Shows a dialog with the current order contract's description, read from the shared Variables
 * instance, as small black text followed by a spacer. A preview renders it inside the app theme.
 */
package com.alrato.full.screens.order

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.alrato.full.R
import com.alrato.full.components.BaseDialog
import com.alrato.full.components.brand.BrandText
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.AndroidTheme
import com.alrato.full.theme.COLOR_BLACK

@Composable
fun TransportationOrderScreen() {
    var text by remember { mutableStateOf("") }
    // The text starts empty, so the first frame shows a blank body. This effect is keyed on Unit,
    // so it runs once each time the screen enters composition and then copies the description in.
    LaunchedEffect(Unit) {
        text = Variables.getInstance().orderContractInfo.description
    }
    BaseDialog(
        title = stringResource(R.string.transportation_order),
        horizontalPadding = 8.dp, topPadding = 8.dp, bottomPadding = 8.dp
    ) {
        // The content lambda adds lazy-list items, so each element gets its own item call.
        item {
            BrandText(text, color = COLOR_BLACK, fontSize = 12)
        }
        item {
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun TransportationOrderScreenPreview() {
    AndroidTheme {
        TransportationOrderScreen()
    }
}
