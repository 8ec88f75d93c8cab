/*
 * Holds one reusable composable lambda that draws the additional-fields explanation as gray text.
 * Its LazyItemScope receiver means it can only be called inside a lazy list item.
 */
package com.alrato.full.screens.order.additional_fields

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.alrato.full.R
import com.alrato.full.components.brand.BrandText
import com.alrato.full.theme.COLOR_GRAY

object ComposableSingletonsAdditionalFieldsScreen {
  val additionalFieldsBody: @Composable LazyItemScope.() -> Unit = {
    BrandText(
      stringResource(R.string.addition_field_body),
      color = COLOR_GRAY,
      fontSize = 14,
    )
  }
}
