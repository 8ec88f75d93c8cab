/*
 * Shows a dialog describing who carries out the open order: the driver first, then a carrier block
 * and a partner block built from the contract info. Both values live in remembered state that
 * starts at the DEFAULT objects and is filled from Variables.instance by a one-time effect after
 * the first composition. The first frame therefore renders the defaults, and the screen recomposes
 * once the effect assigns the real values. Each company block appears only when its
 * SupplierPartner differs from SupplierPartner.DEFAULT.
 */
package com.alrato.full.screens.order

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.components.BaseDialog
import com.alrato.full.components.BaseDivider
import com.alrato.full.components.DriverInfoItem
import com.alrato.full.components.brand.BrandText
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.AndroidTheme
import com.alrato.full.theme.COLOR_BLACK

import ru.alrato.api.data.api.OrderContractInfo
import ru.alrato.api.data.api.SupplierPartner
import ru.alrato.api.data.api.order.OrderFullInfo

/**
 * Takes no parameters and reads everything from the Variables.instance singleton, so callers must
 * store the order and contract info there before opening this screen.
 */
@Composable
fun CarrierAndPartnerScreen() {
    // Wrapping the value in mutableStateOf makes the effect's assignment trigger recomposition;
    // remember keeps it across recompositions.
    val contractInfo = remember { mutableStateOf(OrderContractInfo.DEFAULT) }
    // The first frame reads the driver from OrderFullInfo.DEFAULT until the effect replaces it.
    val order = remember { mutableStateOf(OrderFullInfo.DEFAULT) }
    // Load the currently opened order and its contract info once
    LaunchedEffect(Unit) {
        // The Unit key means these reads run only when the screen enters composition. Later
        // changes to Variables.instance are not copied into the state while the screen stays
        // shown.
        contractInfo.value = Variables.instance.orderContractInfo
        order.value = Variables.instance.OPEN_ORDER
    }
    // The content lambda adds items one by one through item, so the driver, a divider and the
    // company column each become their own entry.
    BaseDialog(title = stringResource(R.string.carrier_and_partner),
        content = { item {
                // Shown without any default check, unlike the company blocks below, so a default
                // order still produces a driver row.
                DriverInfoItem(
                    driver = order.value.driver
                )
        }
            item { BaseDivider() }
            item {
                // Both company blocks sit in one item, so they are laid out together, carrier
                // above partner.
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    // The comparison uses SupplierPartner's equals. A supplier equal to DEFAULT
                    // hides its header and all three of its fields together.
                    if (contractInfo.value.supplierInfo.supplier != SupplierPartner.DEFAULT) {
                        // Header bar with rounded corners, spanning the full width, that labels
                        // the block with the carrier string.
                        Row (modifier = Modifier
                            .fillMaxWidth()
                            .background(color = Color(0xFFEDEDED), shape = RoundedCornerShape(8.dp))
                            .padding(start = 10.dp, top = 4.dp, bottom = 4.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                            ) {
                            BrandText(text = stringResource(R.string.carrier), fontSize = 12, color = Color(0xFF808080))
                        }
                        // Lists name, inn and ogrn in that fixed order, each as a separate text
                        // with the same style.
                        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                            BrandText(
                                text = contractInfo.value.supplierInfo.supplier.name,
                                modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp),
                                color = COLOR_BLACK,
                                fontSize = 14,
                                fontWeight = FontWeight(500),
                            )
                            // A divider follows every field, the last one included, so the carrier
                            // block ends with a line before the partner header.
                            BaseDivider()
                            BrandText(
                                text = contractInfo.value.supplierInfo.supplier.inn,
                                modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp),
                                color = COLOR_BLACK,
                                fontSize = 14,
                                fontWeight = FontWeight(500),
                            )
                            BaseDivider()
                            BrandText(
                                text = contractInfo.value.supplierInfo.supplier.ogrn,
                                modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp),
                                color = COLOR_BLACK,
                                fontSize = 14,
                                fontWeight = FontWeight(500),
                            )
                            BaseDivider()
                        }
                    }
                    // Checked independently of the supplier, so either block, both or neither may
                    // appear.
                    if (contractInfo.value.supplierInfo.partner != SupplierPartner.DEFAULT) {
                        Row (modifier = Modifier
                            .fillMaxWidth()
                            .background(color = Color(0xFFEDEDED), shape = RoundedCornerShape(8.dp))
                            .padding(start = 10.dp, top = 4.dp, bottom = 4.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            BrandText(text = stringResource(R.string.partner), fontSize = 12, color = Color(0xFF808080))
                        }
                        // Same structure and styling as the carrier fields, but read from
                        // supplierInfo.partner.
                        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                            BrandText(
                                text = contractInfo.value.supplierInfo.partner.name,
                                modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp),
                                color = COLOR_BLACK,
                                fontSize = 14,
                                fontWeight = FontWeight(500),
                            )
                            BaseDivider()
                            BrandText(
                                text = contractInfo.value.supplierInfo.partner.inn,
                                modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp),
                                color = COLOR_BLACK,
                                fontSize = 14,
                                fontWeight = FontWeight(500),
                            )
                            BaseDivider()
                            BrandText(
                                text = contractInfo.value.supplierInfo.partner.ogrn,
                                modifier = Modifier.padding(horizontal = 4.dp, vertical = 8.dp),
                                color = COLOR_BLACK,
                                fontSize = 14,
                                fontWeight = FontWeight(500),
                            )
                            // This closing divider is the last element in the dialog whenever the
                            // partner block is shown.
                            BaseDivider()
                        }
                    }
                }
            }
        })
}
/**
 * The preview composes the real screen, so what it shows depends on whatever Variables.instance
 * holds in the preview environment.
 */
@Preview
@Composable
private fun CarrierAndPartnerScreenPreview() {
    AndroidTheme {
        CarrierAndPartnerScreen()
    }

}
