/*
 * Supplies LazyItemScope composables for the planned order details block, each kept as one
 * object-level lambda instance so a list can place it as its own item. There are two divider
 * items, a row with the order number and a 16 dp spacer item. The number row takes no parameters.
 * It reads Variables.instance.ORDER_ID_TO_OPEN during composition, so it shows whatever that
 * shared value holds at that moment.
 */
package com.alrato.full.screens.menu.future

import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.alrato.full.R
import com.alrato.full.components.BaseDivider
import com.alrato.full.components.brand.BrandText
import com.alrato.full.prefs.Variables

/**
 * Лямбды блока деталей запланированного заказа.
 */
internal object PlannedOrderFullInfoLambdas {

    /**
     * A plain divider item, identical to dividerAfterOrder but kept as a separate field.
     */
    internal val dividerBeforeOrder: @Composable LazyItemScope.() -> Unit = {
        BaseDivider()
    }

    // Строка с номером заказа; длинный номер прокручивается бегущей строкой.
    internal val orderNumberRow: @Composable LazyItemScope.() -> Unit = {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    vertical = 4.dp,
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The label has no weight or width, so Row measures it at its natural width first and
            // the number gets the space left over.
            BrandText(
                text = stringResource(R.string.order_number),
                modifier = Modifier,
                textSize = ORDER_NUMBER_LABEL_SIZE,
                fontW = FontWeight.Bold,
            )
            Spacer(modifier = Modifier.width(8.dp))
            // basicMarquee scrolls the number sideways only when it is wider than the space the
            // label and the 8 dp gap leave free; a short number stays still.
            BrandText(
                text = Variables.instance.ORDER_ID_TO_OPEN,
                textSize = ORDER_NUMBER_VALUE_SIZE,
                fontW = FontWeight.Medium,
                modifier = Modifier.basicMarquee(),
            )
        }
    }

    internal val dividerAfterOrder: @Composable LazyItemScope.() -> Unit = {
        BaseDivider()
    }

    /**
     * The label and the value both use size 14 but have separate constants, so either can change
     * without affecting the other.
     */
    private const val ORDER_NUMBER_LABEL_SIZE = 14
    private const val ORDER_NUMBER_VALUE_SIZE = 14

    /**
     * A gap item of 16 dp, the same height as the spacers used around the warning on the time
     * change screen.
     */
    internal val spacerItem: @Composable LazyItemScope.() -> Unit = {
            Spacer(
                modifier = Modifier
                    .height(16.dp),
            )
    }
}
