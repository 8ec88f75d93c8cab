/*
 * Renders one expandable FAQ entry: a question row with an arrow, and below it the answer, shown
 * only while the entry is selected. The composable keeps no selection state of its own. The caller
 * passes isSelected and receives taps through onClick, so a parent decides which entries are open.
 * The background tint, arrow rotation and answer height all animate from that one flag.
 */
package com.alrato.full.screens.menu.support

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.alrato.full.components.brand.BrandText
import com.alrato.full.theme.COLOR_GRAY_4

import ru.alrato.api.data.api.support.FaqData

/**
 * Duration in milliseconds shared by the background and arrow tweens, so both finish together. The
 * answer's expand and shrink use their own default specs.
 */
private const val DEFAULT_ANIM_DURATION = 400

@Composable
fun QuestionItem(
    item: FaqData,
    isSelected: Boolean,
    onClick: () -> Unit,
) {

    // Fades between the gray tint and transparent whenever isSelected flips. If the flag changes
    // mid-animation, it continues from the current color.
    val color by animateColorAsState(
        targetValue = if (isSelected) COLOR_GRAY_4 else Color.Transparent,
        animationSpec = tween(
            durationMillis = DEFAULT_ANIM_DURATION,
            delayMillis = 0,
        ),
    )

    // Turns the down arrow 180 degrees so it points up while the entry is open; at 0 degrees it
    // points down.
    val arrowRotation by animateFloatAsState(
        targetValue = if (isSelected) 180f else 0f,
        animationSpec = tween(
            durationMillis = DEFAULT_ANIM_DURATION,
            delayMillis = 0,
        ),
    )

    // The whole column is the click target, including the answer, so tapping an open answer also
    // fires onClick.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color)
            .clickable { onClick() },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 36.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the question the width left after the fixed 36 dp arrow, so long
            // text wraps instead of pushing the arrow out.
            BrandText(
                item.question,
                Modifier.weight(1f),
                fontSize = 16,
                fontWeight = FontWeight.W400
            )
            Image(
                imageVector = Icons.Filled.KeyboardArrowDown,
                contentDescription = null,
                modifier = Modifier
                    .rotate(arrowRotation)
                    .size(36.dp)
            )
        }

        // When closed, the answer leaves composition after its shrink finishes.
        AnimatedVisibility(
            visible = isSelected,
            enter = expandVertically(),
            exit = shrinkVertically()
        ) {
            BrandText(
                item.answer,
                Modifier
                    .weight(1f)
                    .padding(top = 16.dp, bottom = 16.dp),
                fontSize = 14,
                fontWeight = FontWeight.W500
            )
        }
    }

}

@Preview
@Composable
private fun QuestionItemPreview() {
    // Keeps the selection locally so the preview can be tapped to open and close the item.
    var selected by remember { mutableStateOf(false) }

    val data = FaqData(
        _question = "adasduasbduabsd",
        _answer = "adasduasbduabsduasbdubasudsaadasduasbduabsduasbdubasudsaadasduasbduabsduasbdubasudsa"
    )

    QuestionItem(
        item = data,
        isSelected = selected,
        onClick = { selected = !selected }
    )
}
