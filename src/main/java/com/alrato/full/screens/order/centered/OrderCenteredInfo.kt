/*
 * Shows a dialog for one saved centered address, picked from MapSaves.instance.CENTERED_ADDRESSES
 * by Variables.instance.selectedCenteredIndex. On first composition it passes that entry's text
 * and geo point to SearchModel. The address row then shows SearchModel's currentCenteredAddress
 * LiveData, falling back to the saved text. Tapping the row posts a new sheet state to
 * SyncProtoRes, and the button calls processBackStack.
 */
package com.alrato.full.screens.order.centered

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.components.BaseDialog
import com.alrato.full.components.MIN_INTERACTIVE_SIZE
import com.alrato.full.components.brand.BrandText
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.models.SearchModel
import com.alrato.full.prefs.MapSaves
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import androidx.compose.ui.platform.LocalContext
import com.alrato.full.components.brand.BrandButton
import com.alrato.full.screens.main.processBackStack

@Composable
fun OrderCenteredInfo() {
    val context = LocalContext.current
    // remember keeps the entry read on first composition, so later changes to the index or saved
    // list do not swap it. getOrNull returns null for an out-of-range index, for example index 3
    // with three saved entries, and the fallbacks below then apply.
    val selectedCenteredAddress = remember {
        mutableStateOf(
            MapSaves.instance.CENTERED_ADDRESSES.getOrNull(Variables.instance.selectedCenteredIndex)
        )
    }

    // This is null when SearchModel.INSTANCE is null, and then the row shows only the saved text.
    val currentCenteredAddress =
        SearchModel.INSTANCE?.currentCenteredAddress?.observeAsState()

    // The Unit key runs this once each time the dialog enters composition, not on recomposition.
    // With no saved entry, the placeholder text is sent and searchAddresses receives a null geo
    // point.
    LaunchedEffect(Unit) {
        SearchModel.INSTANCE?.setAddresses(
            selectedCenteredAddress.value?.addressExt ?: "Уточняем..."
        )
        SearchModel.INSTANCE?.searchAddresses(selectedCenteredAddress.value?.geoPoint)
    }

    // The index is zero-based, so index 0 is shown as 1 in the title.
    BaseDialog(
        title = stringResource(
            R.string.selected_title_centered,
            Variables.instance.selectedCenteredIndex + 1
        )
    ) {
        item {
            // heightIn keeps the whole tappable row at least MIN_INTERACTIVE_SIZE tall.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = MIN_INTERACTIVE_SIZE)
                    .clickable(onClick = {
                        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderSearchCenteredPoint)
                    }),
                verticalAlignment = Alignment.CenterVertically
            ) {

                // The 16dp box centers the 8dp marker image, so the marker takes a fixed slot
                // beside the text.
                Box(
                    modifier = Modifier.size(16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.centered_point_background),
                        contentDescription = null,
                        modifier = Modifier.size(8.dp)
                    )
                }

                Spacer(modifier = Modifier.width(8.dp))

                // weight(1f) gives the text the width left between the marker and the arrow. The
                // text comes from the live value first, then the saved addressExt, then an empty
                // string.
                BrandText(
                    currentCenteredAddress?.value ?: selectedCenteredAddress.value?.addressExt
                    ?: "",
                    modifier = Modifier.weight(1f),
                    fontSize = 14,
                    fontWeight = FontWeight(500)
                )

                Image(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp)
                )
            }
        }
        // The button passes the composition's context to processBackStack.
        item {
            BrandButton(
                text = "Готово",
                onClick = {
                    processBackStack(context)
                }
            )
        }
    }
}

/**
 * The preview renders the real composable, so it reads the same singletons as the screen.
 */
@Preview(
    showSystemUi = false,
    showBackground = true,
    widthDp = 360
)
@Composable
private fun OrderCenteredInfoPreview() {
    OrderCenteredInfo()
}
