/*
 * Composable add button: a full-width column centers a 48dp brand-colored square with 14dp rounded
 * corners that holds a white plus icon, and a tap on the square calls onClick.
 */
package com.alrato.full.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp
import com.alrato.full.theme.BRAND_COLOR

@Composable
fun AddItemBottom(modifier: Modifier = Modifier, onClick: () -> Unit) {
    // fillMaxWidth together with CenterHorizontally centers the button across whatever width the
    // caller's modifier leaves.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Modifier order matters here: the shadow is drawn first, the background goes over it, and
        // clip comes before clickable so the press ripple stays inside the rounded corners.
        Box(
            modifier = Modifier
                .size(48.dp)
                .shadow(5.dp, RoundedCornerShape(14.dp), false)
                .background( BRAND_COLOR, RoundedCornerShape(14.dp))
                .clip(RoundedCornerShape(14.dp))
                .clickable(onClick = onClick),
            contentAlignment = Alignment.Center
        ) {
            // The content description is read by accessibility services, and the tint turns the
            // icon white.
            Image(
                Icons.Filled.Add, "add address", Modifier.size(30.dp),
                colorFilter = ColorFilter.tint(Color.White)
            )
        }
    }
}
