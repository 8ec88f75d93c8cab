/*
 * Draws a white address label that floats just above the middle of its area, with a pointer under
 * it, such as a marker over the center of a map. Two equal-weight halves split the height, so the
 * label stack ends at the vertical center. The label shows the current address, animated when it
 * changes, and a small caption built from a selection index. That index comes from shared LiveData
 * in Variables.instance.
 */
package com.alrato.full.components.map

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CutCornerShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.components.brand.BrandText
import com.alrato.full.prefs.Variables

@Composable
fun MapCenteredPin(
    currentAddress: String,
    shape: Shape = RoundedCornerShape(20.dp)
) {
    // observeAsState(0) uses index 0 until the LiveData emits, and the label recomposes on each
    // later change.
    val selectedCenteredIndex = Variables.instance
        .selectedCenteredIndexState
        .observeAsState(0)
        .value

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The top half aligns its content to the bottom, so the card, pointer and spacer sit right
        // on top of the center line.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // offset moves the card 8dp down only when drawn, so it overlaps the top half of the
            // 16dp pointer box. The background comes before padding, so the white shape also
            // covers the 14/12dp padding. Width is held between 86 and 250dp.
            Column(
                modifier = Modifier
                    .offset(y = 8.dp)
                    .background(
                        color = Color.White,
                        shape = shape
                    )
                    .widthIn(
                        min = 86.dp,
                        max = 250.dp
                    )
                    .padding(
                        horizontal = 14.dp,
                        vertical = 12.dp
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Runs a transition each time the currentAddress string differs from the last
                // value shown.
                AnimatedContent(
                    targetState = currentAddress,
                    label = ""
                ) {
                    BrandText(it)
                }

                Spacer(modifier = Modifier.height(8.dp))

                // The stored index counts from zero, so an index of 2 passes 3 to the string
                // resource. The result is then wrapped in parentheses.
                BrandText(
                    stringResource(
                        R.string.selected_title_centered,
                        selectedCenteredIndex + 1
                    ).let { "($it)" },
                    fontSize = 12
                )
            }

            // Cutting 8dp from both bottom corners of a 16dp square makes the cuts meet at the
            // bottom center, which forms a downward point.
            Box(
                modifier = Modifier
                    .size(16.dp)
                    .background(
                        color = Color.White,
                        shape = CutCornerShape(bottomStart = 8.dp, bottomEnd = 8.dp)
                    )
            )

            // Leaves the tip of the pointer 12dp above the vertical center.
            Spacer(modifier = Modifier.height(12.dp))
        }

        // This empty half balances the top one, so the split falls at the middle of the area.
        Box(
            modifier = Modifier.weight(1f)
        )
    }
}

@Preview(
    showSystemUi = true,
    showBackground = true
)
@Composable
private fun MapCenteredPinPreview() {
    // Shows a sample address with the default 20dp rounded shape.
    MapCenteredPin(
        currentAddress = "Улица Пушкина, 53",
    )
}
