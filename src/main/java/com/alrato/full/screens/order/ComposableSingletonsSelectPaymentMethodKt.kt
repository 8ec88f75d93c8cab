/*
 * Keeps one shared instance of each composable lambda used to build the payment method selection
 * list and its preview. The list-item lambdas take a LazyItemScope receiver, so they can be passed
 * directly as item content to a lazy list. Tapping the add-card item posts two values in a fixed
 * order: first the web view becomes the current bottom sheet, then the payment selection sheet
 * becomes the back-stack entry.
 */
package com.alrato.full.screens.order

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.components.AddItemContent
import com.alrato.full.components.BaseDivider
import com.alrato.full.components.brand.BrandText
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.theme.COLOR_GRAY

internal object ComposableSingletonsSelectPaymentMethodKt {
  /**
   * Hint telling the user to swipe a card left to delete it.
   */
  @JvmField
  val swipeToDeleteHintItem: @Composable() LazyItemScope.() -> Unit = {
          BrandText(
        text = "Чтобы удалить карту, потяните влево", 
        modifier = Modifier
          .fillMaxWidth()
          .padding(
            bottom = 20.dp
          ),
        color = COLOR_GRAY,
        fontSize = 12,
        textAlign = TextAlign.Center
      )
  }

  /**
   * Draws only a BaseDivider and takes no arguments.
   */
  @JvmField
  val dividerItem: @Composable() LazyItemScope.() -> Unit = {
          BaseDivider()
  }

  /**
   * "Add new card" item; switches the bottom sheet to the web view and
   * returns to payment method selection on back.
   */
  @JvmField
  val addNewCardItem: @Composable() LazyItemScope.() -> Unit = {
    AddItemContent(
      title = stringResource(R.string.add_new_card),
      onClick = {
                SyncProtoRes.CURRENT_SHEET_STATE.postValue(
          BottomSheetEnums.WebView
        )
        SyncProtoRes.BACK_STACK.postValue(
          BottomSheetEnums.OrderSelectPaymentMethod
        )
      }
    )
  }

  /**
   * Preview entry that calls SelectPaymentMethod with no arguments.
   */
  @JvmField
  val selectPaymentMethodPreview: @Composable() () -> Unit = {
          SelectPaymentMethod()
  }
}
