/*
 * Holds reusable composable content for the order parameters sheet: a done button for the end of a
 * lazy list, a single parameter row, and a wrapper that renders OrderParams. The only state
 * touched is the shared CURRENT_SHEET_STATE, which the done button writes to move the bottom sheet
 * on to the next step.
 */
package com.alrato.full.screens.order.params

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.components.brand.BrandButton
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.prefs.SyncProtoRes

object ComposableSingletonsOrderParamsKt {

    /**
     * The 10 dp spacer keeps the button clear of the item above it. The click posts ConfigOrder to
     * the shared sheet state, so whatever observes it switches the sheet to the order
     * configuration step.
     */
    val paramsDoneItem: @Composable LazyItemScope.() -> Unit = {

        Spacer(modifier = Modifier.height(10.dp))

        BrandButton(
            onClick = {
                SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.ConfigOrder)
            },
            text = stringResource(R.string.gotovo),
            modifier = Modifier.fillMaxWidth()
        )
    }

    /**
     * Builds the row from a fixed image, title and subtitle. The empty onClick means the row is
     * shown but does nothing when tapped.
     */
    val commentParamItem: @Composable () -> Unit =
        {
            OrderParamItem(
                image = R.drawable.comments,
                title = "Комментарий",
                subtitle = "TestTestTestTestTestTestTestTestTestTestTestTestTestTestTestTestTestTestTestTestTestTestTestTestTestTestTestTestTestTestTestTestTestTestTestTestTestTestTestTestTestTestTestTestTestTestTestTestTest",
                onClick = {}
            )
        }

    val orderParamsScreen: @Composable () -> Unit =
        {
            OrderParams()
        }
}
