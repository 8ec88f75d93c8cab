/*
 * Opens the drawer, then fetches client options when the selected payment method is corp or work.
 */
package com.alrato.full.screens.main

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.State
import com.alrato.full.models.SyncModel

internal suspend fun openDrawer(
    drawerState: DrawerState,
    syncModel: SyncModel,
    selectedPaymentMethodImage: State<String>
) {
    drawerState.open()

    // Runs only after open() returns, because open() suspends until the drawer's open animation
    // completes.
    if (selectedPaymentMethodImage.value == "corp"  || selectedPaymentMethodImage.value == "work" ) {
        syncModel.getClientOptions()
    }
}
