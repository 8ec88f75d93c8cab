/*
 * Click handler that stores the chosen contact as the selected other person, then posts
 * OrderParams as the new bottom sheet state.
 */
package com.alrato.full.screens.order.anotherperson

import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables

import ru.alrato.api.data.ContactData

internal class SelectAnotherPersonAction(private val contact: ContactData) : () -> Unit {
    override operator fun invoke() {
        Variables.instance.SELECTED_ANOTHER_PERSON = contact
        // postValue allows the call from any thread; observers get the change later on the main
        // thread.
        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderParams)
    }
}
