/*
 * Holds reusable composable content for the order comment screen. The two LazyItemScope lambdas
 * are item content for a lazy list: a centered bold heading followed by a gap, and a horizontal
 * spacer sized from the shared dialog padding. The third lambda takes no receiver and only renders
 * OrderComment, so it can be passed wherever a plain composable is expected.
 */
package com.alrato.full.screens.order.params

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.components.brand.BrandText
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.COLOR_BLACK

object ComposableSingletonsOrderCommentKt {

    /**
     * Uses the same dialog padding value for start and end, so the full-width, center-aligned
     * heading stays centered. The 16 dp spacer after it separates the heading from the next list
     * item.
     */
    val commentItem: @Composable LazyItemScope.() -> Unit = {

        BrandText(
            text = stringResource(R.string.comment),
            modifier = Modifier
                .padding(
                    start = Variables.instance.DEFAULT_DIALOG_START_PADDING,
                    end = Variables.instance.DEFAULT_DIALOG_START_PADDING
                )
                .fillMaxWidth(),
            fontSize = 18,
            textColor = COLOR_BLACK,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        Spacer(modifier = Modifier.height(16.dp))
    }

    /**
     * The width is the dialog start padding less 8 dp. For example, a 24 dp padding gives a 16 dp
     * spacer.
     */
    val commentSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.width(Variables.instance.DEFAULT_DIALOG_START_PADDING - 8.dp))
    }

    val orderCommentScreen: @Composable () -> Unit =
        {
            OrderComment()
        }
}
