/*
 * Renders one favourite address as a full-width tappable row: an icon chosen from the address
 * name, the name, up to two lines of address detail and a trailing arrow. Tapping the row does not
 * call back to a parent. It writes to shared singleton state in Variables and SyncProtoRes, and
 * whatever observes those values reacts. The click sets a flag, stores the tapped address and then
 * requests the favourite-address info bottom sheet, in that order.
 */
package com.alrato.full.screens.menu.favouriteaddresses

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.components.brand.BrandText
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_GRAY

import ru.alrato.api.data.api.address.FavouriteAddress

@Composable
fun AddressDrawer(
    item: FavouriteAddress
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
    ) {
        // The 56dp minimum height keeps a short, one-line entry as tall as the others, and the
        // outer Box adds a 4dp gap above and below each row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // The flag and sheet state are posted, but the selected address below is
                    // assigned directly, so it is already stored when the posted values reach
                    // observers.
                    Variables.getInstance().NEED_INSTALL_NAME_ADDRESS.postValue(true)
                    Variables.getInstance().SELECTED_FAVOURITE_ADDRESS = item
                    // The sheet state is set last, so the info sheet is requested only after the
                    // flag and the address are both set.
                    SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SettingFavouriteAddressesInfo)
                }
                .heightIn(min = 56.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The name and address take at most three quarters of the row width, leaving room for
            // the arrow.
            Column(
                modifier = Modifier.fillMaxWidth(0.75f),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top
            ) {
                // The name is lowercased before matching, so "Дом" also gets the home icon. Any
                // other name, including an empty one, gets the generic address icon.
                Row(
                    verticalAlignment = Alignment.Top
                ) {
                    // Well-known address names ("home", "work") get their own icons
                    Image(
                        painter = painterResource(
                            when (item.name.lowercase()) {
                                "дом" -> R.drawable.icon_home
                                "работа" -> R.drawable.work
                                else -> R.drawable.menu_my_address
                            }
                        ),
                        modifier = Modifier
                            .size(24.dp)
                            .align(Alignment.Top),
                        contentDescription = "work",
                        colorFilter = ColorFilter.tint(color = COLOR_BLACK),
                    )
                    BrandText(
                        text = item.name,
                        modifier = Modifier.padding(start = 10.dp),
                        fontSize = 16,
                        color = COLOR_BLACK
                    )
                }
                // The 34dp start padding is the 24dp icon plus the name's 10dp padding, so the
                // address lines up under the name.
                BrandText(
                    text = item.addressExt,
                    modifier = Modifier.padding(top = 8.dp, start = 34.dp),
                    fontSize = 12,
                    color = COLOR_GRAY,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }

            // The weighted spacer takes all leftover width, which pushes the arrow to the row's
            // end.
            Spacer(modifier = Modifier.weight(1f))
            Image(
                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                modifier = Modifier.size(30.dp),
                contentDescription = "arrow open info"
            )
        }
    }
}

@Preview(showSystemUi = true)
@Composable
private fun AddressDrawerPreview() {
    // This is an IDE-only preview that renders the row with FavouriteAddress.DEBUG.
    AddressDrawer(item = FavouriteAddress.DEBUG)
}
