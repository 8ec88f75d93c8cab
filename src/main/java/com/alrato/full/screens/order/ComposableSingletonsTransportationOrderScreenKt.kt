/*
 * Keeps two shared composable lambdas for the transportation order screen: a 16 dp vertical spacer
 * that takes a LazyItemScope receiver so it can serve as a lazy list item, and a no-argument call
 * to TransportationOrderScreen for previews.
 */
package com.alrato.full.screens.order

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsTransportationOrderScreenKt {
  @JvmField
  val spacerItem: @Composable() LazyItemScope.() -> Unit = {
          Spacer(modifier = Modifier.height(height = 16.dp))
  }

  @JvmField
  val transportationOrderScreenPreview: @Composable() () -> Unit = {
          TransportationOrderScreen()
  }
}
