/*
 * Draws a pill-shaped button with a label and a plus icon. Tapping it clears the order state held
 * in the shared singletons, sets the pickup to the current point and switches the bottom sheet to
 * address selection. About 200 ms later it asks the map to move quickly to the user's position.
 */
package com.alrato.full.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.alrato.full.components.brand.BrandText
import com.alrato.full.enums.AudioState
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.prefs.MapSaves
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.COLOR_SELECTABLE

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import ru.alrato.api.data.api.order.OrderFullInfo
import ru.alrato.api.prefs.ApiVariables

/**
 * The outer Box applies the padding, 24 dp unless the caller passes another value, so the row's
 * shadow has room around the pill.
 */
@Composable
fun NewOrderItem(
    padding: Dp = 24.dp
) {

    Box(
        modifier = Modifier
            .padding(padding)
    ) {
        // Modifier order matters here: the shadow and white background use the same circle shape,
        // and clip comes before clickable so the press ripple stays inside the pill.
        Row(
            modifier = Modifier
                .heightIn(min = 48.dp)
                // тень
                .shadow(4.dp, CircleShape)
                // фон
                .background(Color.White, CircleShape)
                .clip(CircleShape)
                .clickable {
                    // This shared flag is set on every tap, before any reset below runs.
                    SyncProtoRes.IS_CREATING_ANOTHER_ORDER = true
                    // сброс ресурсов
                    SyncProtoRes.processTargetPoint(null)
                    // Only the pickup keeps a value: destinations are emptied and the order data
                    // goes back to OrderFullInfo.DEFAULT.
                    Variables.instance.ADDRESS_FROM = ApiVariables.currentPoint.toAddressFrom()
                    Variables.instance.ADDRESSES_TO_LIST.clear()
                    Variables.instance.CURRENT_ORDER_DATA = OrderFullInfo.DEFAULT
                    // заменить статус войса
                    Variables.instance.AUDIO_STATE_LIVE.postValue(AudioState.None)
                    // заменить статус инфо о заказе
                    SyncProtoRes.showOrderProgressInfo.postValue(false)

                    // postValue hands each value to observers later on the main thread, in the
                    // order the values were posted.
                    SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SelectAddress)
                    // Each tap creates a new IO scope that is not tied to this composable, so the
                    // delayed map move still runs if the button leaves the screen.
                    CoroutineScope(Dispatchers.IO).launch {
                        delay(200)
                        MapSaves.instance.MAP_FAST_MOVE_GEO_POINT.postValue(ApiVariables.userPosition)
                    }
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            BrandText(
                text = "Новая поездка",
                modifier = Modifier
                    .padding(horizontal = 12.dp),
                fontSize = 12
            )
            // A 32 dp badge with 10 dp rounded corners centres the 14 dp plus icon.
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .background(
                        COLOR_SELECTABLE,
                        RoundedCornerShape(10.dp)
                    )
                    .clip(RoundedCornerShape(10.dp)),
                contentAlignment = Alignment.Center
            ) {
                // The icon has a null contentDescription, so accessibility services skip it and
                // read only the label.
                Image(
                    imageVector = Icons.Filled.Add,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp)
                )
            }
            // The trailing 12 dp matches the label's side padding, so the badge does not touch the
            // pill's right edge.
            Spacer(modifier = Modifier.width(12.dp))
        }
    }

}
