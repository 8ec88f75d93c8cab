/*
 * Draws one address row of a lazy list. For index p2 it casts items[p2] to AddressSearchDataExt
 * and passes it to BottomSheetSearchAddressDrawAddressItem, together with the shared keyboard
 * controller, search model, rotation, text and focus state and the Composer p3.
 */
package com.alrato.full.screens.order

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.alrato.full.data.AddressSearchDataExt
import com.alrato.full.extensions.KeyboardController
import com.alrato.full.models.SearchModel

class BottomSheetSearchAddressItemContent(
  private val items: List<Any>,
  private val keyboardController: KeyboardController,
  private val searchModel: SearchModel,
  private val rotateDegrees: MutableFloatState,
  private val textTo: MutableState<String>,
  private val textFrom: MutableState<String>,
  private val focusRequesterFrom: FocusRequester,
  private val focusRequesterTo: FocusRequester,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
  
  override fun invoke(
    p1: LazyItemScope,
    p2: Int,
    p3: Composer,
    p4: Int,
  ) {
    // Every entry must be an AddressSearchDataExt; any other type throws ClassCastException, and
    // p2 must lie within items.
    val item = items[p2] as AddressSearchDataExt
    // The item's id is passed as the key of the drawn row
    BottomSheetSearchAddressDrawAddressItem(
      keyboardController,
      searchModel,
      rotateDegrees,
      textTo,
      textFrom,
      focusRequesterFrom,
      focusRequesterTo,
      item.id,
      item,
      p3,
      0,
    )
  }
}
