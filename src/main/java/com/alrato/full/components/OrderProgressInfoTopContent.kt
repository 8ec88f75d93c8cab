/*
 * Renders the top line of an order-progress screen, picking its content from the order's status
 * string. For a client in the car, it shows two half-width texts. Each pairs a gray label with a
 * brand-colored value: the end time on the left and the travel fraction on the right. For
 * waiting-driver, stopped or none states, it shows a pluralized wait time taken from the order's
 * arrival time. Waiting-client draws nothing, and any other status draws invisible placeholder
 * text.
 */
package com.alrato.full.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.alrato.full.R
import com.alrato.full.components.brand.BrandText
import com.alrato.full.enums.OrderStatusString
import com.alrato.full.theme.BRAND_COLOR
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_GRAY
import ru.alrato.api.data.api.order.OrderFullInfo

@Composable
fun OrderProgressInfoTopContent(orderStatusStr: OrderStatusString, timeEnd: String, timeFraction: String, orderInfo: OrderFullInfo) {
    when(orderStatusStr) {
        OrderStatusString.ClientInCar -> {
            Row(
                modifier = Modifier
                    .padding(horizontal = 32.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Both texts use weight 1f, so each takes half the row; start and end alignment
                // push them to opposite edges.
                BrandText(buildAnnotatedString {
                    withStyle(style = SpanStyle(color = COLOR_GRAY, fontWeight = FontWeight(500))) {
                        append("Прибытие:")
                    }
                    // The space sits outside both styles, so it keeps BrandText's own styling.
                    append(" ")
                    withStyle(style = SpanStyle(color = BRAND_COLOR)) {
                        append(timeEnd)
                    }
                }, modifier = Modifier.weight(1f), textAlign = TextAlign.Start, fontSize = 14)
                BrandText(buildAnnotatedString {
                    withStyle(style = SpanStyle(color = COLOR_GRAY, fontWeight = FontWeight(500))) {
                        append("В пути:")
                    }
                    append(" ")
                    withStyle(style = SpanStyle(color = BRAND_COLOR)) {
                        append(timeFraction)
                    }
                }, modifier = Modifier.weight(1f), textAlign = TextAlign.End, fontSize = 14)
            }
        }
        // Empty branch: this status adds nothing to the top area.
        OrderStatusString.WaitingClient -> {
        }
        OrderStatusString.DriverStopOrder, OrderStatusString.WaitingDriver, OrderStatusString.None -> {
            // arrivalTime is a nullable string; null or non-numeric values become 0, so "7" gives
            // 7 but "7 min" gives 0.
            val time = orderInfo.arrivalTime?.toIntOrNull() ?: 0
            // Only a positive count shows the line; zero or negative hides it.
            if (time > 0)
                // time is passed twice: once as the plural quantity and once as the format
                // argument.
                BrandText(pluralStringResource(R.plurals.wait_time_config, time, time), weight = FontWeight(700), fontSize = 14, color = COLOR_BLACK)
        }
        else -> {
            // Transparent color keeps the text's space in the layout while showing nothing.
            BrandText("INVALID RESULT", weight = FontWeight(700), fontSize = 14, color = Color.Transparent)
        }
    }
}
