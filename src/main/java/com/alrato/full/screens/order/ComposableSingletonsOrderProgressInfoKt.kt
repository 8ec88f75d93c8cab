/*
 * Keeps the composable lambdas for the order progress screen as object fields, so each is built
 * once and reused across recompositions. The preview renders OrderProgressInfo with debug order
 * data and a sample support phone. The divider serves lazy list items. The status lambda is the
 * content for AnimatedContent: it maps a nullable OrderStatusString to a localized label and
 * centres that label across the full width in a StatusBlock.
 */
package com.alrato.full.screens.order

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.alrato.full.R
import com.alrato.full.components.BaseDivider
import com.alrato.full.enums.OrderStatusString

import ru.alrato.api.data.api.order.OrderFullInfo

object ComposableSingletonsOrderProgressInfoKt {
    //region Preview
    internal val lambdaProgressPreview: @Composable (() -> Unit) = {
        OrderProgressInfo(
            orderInfo = OrderFullInfo.DEBUG,
            supportPhone = "79000000000"
        )
    }
    //endregion

    //region Divider
    internal val lambdaProgressDivider: @Composable (LazyItemScope.() -> Unit) = {
        BaseDivider()
    }
    //endregion

    //region Status
    internal val lambdaProgressStatus: @Composable AnimatedContentScope.(status: OrderStatusString?) -> Unit =
        { status ->
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // Only four statuses get their own text; null and every other value fall back to
                // the generic waiting-for-status string. ClientInCar, for example, shows the
                // in-progress label.
                val text: String = when (status) {
                    OrderStatusString.WaitingClient -> stringResource(id = R.string.order_status_wait_client)
                    OrderStatusString.WaitingDriver -> stringResource(id = R.string.order_status_wait_driver)
                    OrderStatusString.DriverStopOrder -> stringResource(id = R.string.order_status_driver_stop_order)
                    OrderStatusString.ClientInCar -> stringResource(id = R.string.order_status_progress)
                    else -> stringResource(id = R.string.waiting_order_status)
                }
                StatusBlock(text = text)
            }
        }
    //endregion
}
