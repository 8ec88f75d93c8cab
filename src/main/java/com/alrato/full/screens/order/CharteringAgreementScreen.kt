/*
 * Shows a dialog with the chartering agreement terms of the open order. On first composition it
 * copies the contract info from Variables.getInstance() into remembered state. It then lists each
 * name/value pair through CharteringAgreementItem, adds a row that opens the contract document
 * when a contract path exists, and ends with a fixed disclaimer. Boolean values appear as a check
 * or cross icon, and all other values appear as grey text under the name.
 */
package com.alrato.full.screens.order

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.components.BaseDialog
import com.alrato.full.components.BaseDivider
import com.alrato.full.components.brand.BrandText
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.COLOR_B3
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_E8

import ru.alrato.api.data.api.JsonBoolOrStringOrInt
import ru.alrato.api.data.api.OrderContractInfo
import ru.alrato.api.data.api.asString
import ru.alrato.api.data.api.getRawValue
import ru.alrato.api.data.api.order.OrderFullInfo
import ru.alrato.api.prefs.ApiVariables
import ru.alrato.api.utils.modules.LogUtils

@Composable
fun CharteringAgreementScreen() {
    val openUrl = LocalUriHandler.current
    // State starts at the DEFAULT values, so the first frame renders with them until the effect
    // below runs and replaces them.
    val orderData = remember {
        mutableStateOf(OrderContractInfo.DEFAULT)
    }
    val order = remember {
        mutableStateOf(OrderFullInfo.DEFAULT)
    }
    // The Unit key makes this run once each time the screen enters composition. It copies the
    // values as they are at that moment, so later changes in Variables are not reflected here.
    LaunchedEffect(Unit) {
        orderData.value = Variables.getInstance().orderContractInfo
        order.value = Variables.getInstance().OPEN_ORDER
    }

    BaseDialog(
        title = stringResource(R.string.chartering_agreement_screen),
        itemSpacing = 8.dp,
        content = {
            item {
                if (orderData.value.data.isNotEmpty()) {
                    // All pairs sit inside a single lazy item, so they are composed together. Each
                    // pair becomes one row followed by a divider.
                    for (item in orderData.value.data) {
                        CharteringAgreementItem(
                            name = item.name,
                            value = item.value,
                        )
                    }
                }
            }
            if (!orderData.value.contractUrl.isNullOrBlank()) {
                // This item exists only when contractUrl holds non-whitespace text. A null or
                // blank path hides the download row entirely.
                item {
                    // The background is applied before the padding, so the 12dp inset lies inside
                    // the rounded fill. The clip comes before clickable, so the press ripple stays
                    // within the rounded inner area.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(COLOR_E8, RoundedCornerShape(14.dp))
                            .padding(12.dp)
                            .clip(RoundedCornerShape(14.dp))
                            .clickable {
                                // The base URL is the API URL with "api/" removed, and the
                                // contract path is appended to it. For example, "base/api/" plus
                                // "docs/1.pdf" gives "base/docs/1.pdf". The replace removes every
                                // occurrence of "api/", not only the trailing one.
                                try {
                                    // The contract path is relative to the site root, not the API root
                                    openUrl.openUri(
                                        ApiVariables.API_URL.replace(
                                            "api/",
                                            ""
                                        ) + orderData.value.contractUrl
                                    )
                                } catch (e: Exception) {
                                    // If openUri throws, for example when nothing can open the
                                    // URI, the error is only logged under the "bug" tag and the
                                    // tap has no visible effect.
                                    LogUtils.saveLog("bug", "CharteringAgreementScreen -> e = [$e]")
                                }

                            },
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center,
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.paper_icon),
                            contentDescription = "",
                            modifier = Modifier.size(16.dp)
                        )
                        Spacer(Modifier.width(8.dp))
                        BrandText(
                            text = stringResource(id = R.string.download_contract),
                            color = COLOR_BLACK,
                            fontSize = 14,
                            fontWeight = FontWeight(500),
                        )
                    }
                }
            }
            item {
                // This note is always the last item, whether or not any data or contract path is
                // present. Its text is written inline rather than taken from string resources.
                BrandText(
                    text = "*Контракт находится в процессе согласования с вами. Все условия в ваших договорах могут отличаться.",
                    color = COLOR_B3,
                    fontSize = 12,
                    fontWeight = FontWeight(400),
                    modifier = Modifier.padding(
                        start = 16.dp,
                        top = 12.dp,
                        end = 16.dp,
                        bottom = 18.dp
                    )
                )
            }
        }
    )
}

/**
 * Renders one term as a row: the name at the top left, with either grey value text under it or a
 * right-aligned icon for Boolean values. A divider follows the row.
 */
@Composable
fun CharteringAgreementItem(
    name: String,
    value: JsonBoolOrStringOrInt,
) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The raw value is read once, and both branches below test its runtime type, so a value
        // always gets either text or an icon, never both.
        val rawValue: Any = value.getRawValue()
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            BrandText(
                text = name,
                modifier = Modifier
                    .padding(start = 4.dp, top = 8.dp, end = 4.dp),
                color = COLOR_BLACK,
                fontSize = 14,
                fontWeight = FontWeight(500),
            )

            Spacer(Modifier.height(2.dp))
            // Strings and numbers are rendered through asString. Booleans skip this text and use
            // the icon further down.
            if (rawValue !is Boolean) {
                BrandText(
                    text = value.asString(),
                    modifier = Modifier
                        .padding(start = 4.dp, end = 4.dp, bottom = 8.dp),
                    color = Color(0xFF808080),
                    fontSize = 12,
                    fontWeight = FontWeight(400),
                )
            }
        }
        // Boolean values are shown as a check / cross mark instead of text
        if (rawValue is Boolean) {
            // The padding is applied before the background and size, so the circle is 24dp across
            // with 10dp of empty space above and below it.
            Box(
                modifier = Modifier
                    .padding(vertical = 10.dp)
                    .background(Color(0xFFF2F2F2), CircleShape)
                    .size(24.dp),
                contentAlignment = Alignment.Center,
            ) {
                // A true value shows a black check, and a false value shows a cross tinted
                // COLOR_B3.
                Image(
                    imageVector = if (rawValue) Icons.Default.Check else Icons.Default.Close,
                    contentDescription = "",
                    modifier = Modifier
                        .size(14.dp),
                    colorFilter = if (rawValue) ColorFilter.tint(COLOR_BLACK) else ColorFilter.tint(
                        COLOR_B3
                    ),
                )
            }
        }

    }
    // The divider is placed outside the Row, so it is emitted below each item in the parent column
    // and separates consecutive terms.
    BaseDivider()
}
