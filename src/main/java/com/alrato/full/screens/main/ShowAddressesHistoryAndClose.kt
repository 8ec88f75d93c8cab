/*
 * Sets the shared sheet state to the addresses-history sheet, then closes the drawer.
 */
package com.alrato.full.screens.main

import androidx.compose.material3.DrawerState
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.prefs.SyncProtoRes

internal class ShowAddressesHistoryAndClose (private val drawerState: DrawerState){
    suspend operator fun invoke() {
        // The sheet state is posted first, so it stays set even if the close is cancelled.
        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SettingMenuAddressesHistory)
        drawerState.close()
    }
}
