/*
 * Provides fixed-height Spacer item bodies for a LazyColumn, at 24, 24, 20 and 28 dp. Each one is
 * a LazyItemScope extension, so it can be passed directly as an item's content.
 */
package com.alrato.full.screens.menu

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsSettingMenuProfileEnterCodeKt {
  

  
  /**
   * This and the next spacer have the same 24 dp height, yet they are separate lambda objects.
   */
  internal val `lambda$-1808222982`: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(24.dp))
  }
  
  
  internal val `lambda$563493884`: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(24.dp))
  }
  
  
  internal val `lambda$-1359756546`: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(20.dp))
  }
  
  
  internal val `lambda$115027448`: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(28.dp))
  }
}
