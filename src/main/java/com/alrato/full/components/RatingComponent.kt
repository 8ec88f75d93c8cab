/*
 * Draws a row of five star icons for picking a rating from 1 to 5. The caller owns the value: each
 * tap only reports the tapped star's position through the callback, and the stars change only when
 * the caller passes that number back as rating, as the preview does with a remembered int. Each
 * star's tint animates whenever its selected state flips.
 */
package com.alrato.full.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.tooling.preview.Preview
import com.alrato.full.R
import com.alrato.full.clickWithoutAnimation
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_E8

@Composable
fun RatingComponent(
    modifier: Modifier = Modifier,
    rating: Int,
    onChangeRation: (Int) -> Unit,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // A star is filled when rating reaches its position. For example, rating 3 fills stars 1
        // to 3 and leaves 4 and 5 grey. Zero or a negative value fills none, and any value above 5
        // fills all five. Tapping the current top star reports the same number again, so a rating
        // cannot be cleared by tapping.
        RatingStar(
            modifier = Modifier.clickWithoutAnimation {
                onChangeRation(1)
            },
            isSelected = rating >= 1
        )
        Spacer(modifier = Modifier.width(12.dp))
        RatingStar(
            modifier = Modifier.clickWithoutAnimation {
                onChangeRation(2)
            },
            isSelected = rating >= 2
        )
        Spacer(modifier = Modifier.width(12.dp))
        RatingStar(
            modifier = Modifier.clickWithoutAnimation {
                onChangeRation(3)
            },
            isSelected = rating >= 3
        )
        Spacer(modifier = Modifier.width(12.dp))
        RatingStar(
            modifier = Modifier.clickWithoutAnimation {
                onChangeRation(4)
            },
            isSelected = rating >= 4
        )
        Spacer(modifier = Modifier.width(12.dp))
        RatingStar(
            modifier = Modifier.clickWithoutAnimation {
                onChangeRation(5)
            },
            isSelected = rating >= 5
        )
    }
}

@Composable
private fun RatingStar(
    modifier: Modifier = Modifier,
    size: Dp = 32.dp,
    isSelected: Boolean
) {
    // The tint fades between the two colours rather than switching at once, so a jump from 1 to 5
    // stars shows as a short transition on the changed stars.
    val color by animateColorAsState(
        targetValue = if (isSelected) COLOR_BLACK else COLOR_E8,
        label = ""
    )
    Box(
        modifier = modifier.size(size),
        contentAlignment = Alignment.Center,
    ) {
        // The tint filter paints the drawable in the animated colour, so the star's own colours
        // are replaced.
        Image(
            painter = painterResource(R.drawable.star),
            contentDescription = null,
            modifier = Modifier
                .size(size),
            colorFilter = ColorFilter.tint(color),
        )
    }
}

@Preview
@Composable
private fun RatingComponentPreview() {
    // Starting at 0 means the preview opens with every star grey.
    var rating by remember {
        mutableIntStateOf(0)
    }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        RatingComponent(
            rating = rating,
            onChangeRation = { value ->
                rating = value
            },
        )
    }
}
