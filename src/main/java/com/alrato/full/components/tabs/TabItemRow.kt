/*
 * Shows a horizontal row of two selectable tabs, with one highlighted at a time. The selected
 * index is kept in remembered state. Each tab's click writes its own index, and that index is
 * compared with the state to set isSelected, so any new tab needs its own unique index.
 */
package com.alrato.full.components.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun TabItemRow() {
    // The index starts at 0, so the first tab is selected. Plain remember does not survive
    // recreation, so a configuration change resets the choice to the first tab.
    var selectedItem by remember { mutableIntStateOf(0) }

    Row(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.background)
            .selectableGroup(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        TabItem(
            text = "Такси",
            isSelected = selectedItem == 0,
            onClick = {
                selectedItem = 0
            }
        )
        TabItem(
            text = "С детьми",
            isSelected = selectedItem == 1,
            onClick = {
                selectedItem = 1
            }
        )
    }
}
