/*
 * Supplies composable pieces for the settings profile screen: a preview and two text labels, red
 * for remove and gray for exit. The label text comes from string resources, which are resolved
 * during composition, so the labels follow the current locale.
 */
package com.alrato.full.screens.menu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.alrato.full.R
import com.alrato.full.activities.ActivityMain
import com.alrato.full.components.brand.BrandText
import com.alrato.full.theme.COLOR_GRAY
import com.alrato.full.theme.FIELD_ERROR_COLOR

internal object ComposableSingletonsSettingsProfileKt {
  
  
  
  
  
  
  /**
   * The RowScope receiver matches the content slot type of Material buttons, so this label can be
   * used as a button's content.
   */
  internal val removeLabel: @Composable RowScope.() -> Unit = {
    BrandText(
      text = stringResource(R.string.remove),
      color = FIELD_ERROR_COLOR,
      size = 14,
    )
  }
  
  
  internal val settingsProfilePreview: @Composable () -> Unit = {
    SettingsProfile(ActivityMain())
  }
  
  
  internal val exitLabel: @Composable RowScope.() -> Unit = {
    BrandText(
      text = stringResource(R.string.exit),
      color = COLOR_GRAY,
      size = 14,
    )
  }
  
}
