/*
 * Holds shared composable lambdas for the payment methods screen: a preview that renders
 * PaymentMethods with its defaults, and two LazyColumn item bodies, a centered hint and a divider.
 * Because they are fields of an object, each lambda is created once and reused on every
 * recomposition.
 */
package com.alrato.full.screens.menu

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.alrato.full.components.BaseDivider
import com.alrato.full.components.brand.BrandText
import com.alrato.full.theme.COLOR_GRAY

internal object ComposableSingletonsPaymentMethodsKt {
  
  
  internal val paymentMethodsPreview: @Composable () -> Unit = {
    PaymentMethods()
  }

  /**
   * Shows a centered gray size-12 hint about swiping a card left to delete it; the 20 dp bottom
   * padding separates it from the next item.
   */
  internal val swipeToDeleteHintItem: @Composable LazyItemScope.() -> Unit = {
    BrandText(
      modifier = Modifier
          .fillMaxWidth()
          .padding(bottom = 20.dp),
      text = "Чтобы удалить карту, потяните влево",
      color = COLOR_GRAY,
      size = 12,
      textAlign = TextAlign.Center,
    )
  }

  internal val dividerItem: @Composable LazyItemScope.() -> Unit = {
    BaseDivider()
  }
  
}
