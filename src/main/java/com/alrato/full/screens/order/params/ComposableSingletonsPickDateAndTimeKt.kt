/*
 * Draws the footer of the date and time picker as a lazy list item, with a cancel button and a
 * done button side by side. Both buttons post OrderParams to the shared sheet state, so either one
 * returns the user to the parameters sheet. They differ only in that cancel first sets the shared
 * SELECTED_TIME_WHEN to null, while done leaves the chosen time in place. The selection lives in
 * Variables.instance rather than in this composable, so it outlasts the picker sheet.
 */
package com.alrato.full.screens.order.params

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.components.brand.BrandButton
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_LIGHT_GRAY

object ComposableSingletonsPickDateAndTimeKt {
    val pickDateAndTimeItem: @Composable LazyItemScope.() -> Unit = {
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // A 24 dp gap separates the buttons from the picker content above them.
            Spacer(modifier = Modifier.height(24.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {

                // Clearing the time comes before posting the new sheet state, so the parameters
                // sheet never sees a time the user cancelled. The light gray container with black
                // text sets this button apart from the primary done button.
                BrandButton(
                    onClick = {
                        /**
                         *  Clear data
                         * */
                        Variables.instance.SELECTED_TIME_WHEN = null
                        SyncProtoRes.CURRENT_SHEET_STATE.postValue(
                            BottomSheetEnums.OrderParams
                        )
                    },
                    text = stringResource(R.string.cancel),
                    modifier = Modifier.weight(1f),
                    containerColor = COLOR_LIGHT_GRAY,
                    contentColor = COLOR_BLACK
                )

                // The 16 dp gap is taken out first, and the two weights, 1 and 1.8, split what is
                // left. In a 296 dp row, 280 dp remains, so cancel gets 100 dp and done gets 180
                // dp.
                Spacer(modifier = Modifier.width(16.dp))

                // Done only switches the sheet, so whatever value SELECTED_TIME_WHEN already holds
                // is kept for the order.
                BrandButton(
                    onClick = {
                        SyncProtoRes.CURRENT_SHEET_STATE.postValue(
                            BottomSheetEnums.OrderParams
                        )
                    },
                    text = stringResource(R.string.gotovo),
                    modifier = Modifier.weight(1.8f)
                )
            }
            // A 12 dp bottom gap keeps the buttons off the sheet's lower edge.
            Spacer(modifier = Modifier.height(12.dp))
        }
    }
}
