package com.alrato.full.screens.order

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The list holds one 16dp spacer, so the sheet shows only that height.
 */
@Composable
fun BottomSheetSearchAddress() = LazyColumn(
    modifier = Modifier,
    content = {
        item {
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
)
