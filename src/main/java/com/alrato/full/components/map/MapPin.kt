/*
 * Draws a map-centre marker made of a rounded address bubble, a small tab, a brand-coloured
 * circle, a thin black stem and a transparent end dot, stacked so that the bottom of the stack
 * sits on the vertical centre of the available space. The circle shows either a pulsing white dot
 * or the arrival time, depending on whether `arrivalTime` is blank. Tapping the bubble reads
 * `ApiVariables.selectedPoint` at tap time. Depending on `currentSheetCategory` and
 * `Variables.instance.PICK_MAP_POINT_BACK_STACK`, it copies that point into shared `Variables`
 * state and posts a new sheet state to `SyncProtoRes.CURRENT_SHEET_STATE`.
 */
package com.alrato.full.components.map

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateColor
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.CutCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import com.alrato.full.components.brand.BrandText
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.enums.SelectPointStack
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.BRAND_COLOR
import com.alrato.full.utils.AppMetrics
import com.alrato.full.utils.getAdoptFontSize
import com.alrato.full.utils.getNonScaledSp

import ru.alrato.api.data.api.order.AddressFrom
import ru.alrato.api.prefs.ApiVariables

@Composable
fun MapPin(
    currentAddress: String,
    currentSheetCategory: BottomSheetEnums,
    arrivalTime: String
) {
    // The alpha goes from 1 to 0 in 700 ms, linearly, and then reverses, so one full pulse takes
    // 1400 ms. The transition keeps running even when the arrival-time text is shown and the dot
    // is not drawn.
    val infiniteTransition = rememberInfiniteTransition(label = "")
    val color by infiniteTransition.animateColor(
        initialValue = Color.White.copy(alpha = 1f), targetValue = Color.White.copy(alpha = .0f),
        animationSpec = infiniteRepeatable(
            animation = tween(700, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ), label = ""
    )
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // This column and the spacer below share the height equally through their equal weights.
        // With 800 dp available, each half gets 400 dp, and `Arrangement.Bottom` puts the bottom
        // of the marker at y = 400, the centre.
        Column(
            modifier = Modifier.fillMaxWidth().weight(1f),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The pin is not clickable while the address is still being resolved
            val isLookAddress = currentAddress != "\u0423\u0442\u043e\u0447\u043d\u044f\u0435\u043c..."
            // The shadow is applied before the clip so that clipping does not cut it off. An
            // address wider than the 250 dp limit wraps inside the bubble.
            Box(
                modifier = Modifier
                    .heightIn(min = 30.dp)
                    .widthIn(min = 86.dp, max = 250.dp)
                    .shadow(4.dp, CircleShape)
                    .clip(CircleShape)
                    .background(Color.White, CircleShape)
                    .combinedClickable(
                        enabled = isLookAddress,
                        onClick = remember(currentSheetCategory) {{
                            // With no sheet open, the point becomes the trip's start address,
                            // including its name, and the address-selection sheet is opened.
                            if (currentSheetCategory == BottomSheetEnums.None) {
                                val selectedPoint = ApiVariables.selectedPoint
                                Variables.instance.ADDRESS_FROM = AddressFrom(
                                    address = selectedPoint.address,
                                    geoPoint = selectedPoint.geoPoint,
                                    cityName = selectedPoint.cityName,
                                    name = selectedPoint.name
                                )
                                SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SelectAddress)
                                AppMetrics.Main.onClickWhereToGoPin()
                            } else {
                                // Only the favourite-address back stack is handled here. Any other
                                // value makes a tap in a non-None category do nothing.
                                when (Variables.instance.PICK_MAP_POINT_BACK_STACK) {
                                    SelectPointStack.FromFavouriteAddress -> {
                                        val selectedPoint = ApiVariables.selectedPoint
                                        // If `SELECTED_FAVOURITE_ADDRESS` is null, these three
                                        // safe-call writes are skipped, but the sheet state below
                                        // is still posted. Unlike the branch above, the point's
                                        // name is not copied.
                                        Variables.instance.SELECTED_FAVOURITE_ADDRESS?.address = selectedPoint.address
                                        Variables.instance.SELECTED_FAVOURITE_ADDRESS?.geoPoint = selectedPoint.geoPoint
                                        Variables.instance.SELECTED_FAVOURITE_ADDRESS?.cityName = selectedPoint.cityName
                                        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SettingFavouriteAddressesInfo)
                                    }
                                    else -> {}
                                }
                            }
                        }}
                    ),
                contentAlignment = Alignment.TopStart
            ) {
                // When `currentAddress` changes, the old text animates out and the new one in,
                // instead of being swapped instantly.
                AnimatedContent(targetState = currentAddress, label = "") { address ->
                    BrandText(
                        text = AnnotatedString(address),
                        textAlign = TextAlign.Center
                    )
                }
            }
            // This 22 x 12 dp tab, with cut bottom corners, joins the bubble to the circle.
            Box(
                modifier = Modifier
                    .background(Color.White, CutCornerShape(bottomStart = 16.dp, bottomEnd = 16.dp))
                    .width(22.dp)
                    .height(12.dp)
            )
            // The fixed 42 dp size combined with `aspectRatio(1f)` keeps the background a true
            // circle.
            Box(
                modifier = Modifier
                    .background(BRAND_COLOR, CircleShape)
                    .size(42.dp)
                    .aspectRatio(1f),
                contentAlignment = Alignment.Center
            ) {
                // Both an empty string and whitespace-only text count as blank, so either case
                // shows the pulsing 12 dp dot instead of text.
                if (arrivalTime.isBlank())
                    Box(
                        modifier = Modifier
                            .size(12.dp)
                            .aspectRatio(1f)
                            .background(color, CircleShape)
                            .clip(CircleShape)
                    )
                else BrandText(
                    text = buildAnnotatedString {
                        // Only the time value is drawn at the adopted size 16. The appended second
                        // line uses the base size of 10, and the non-scaled 10 line height keeps
                        // both lines compact inside the 42 dp circle.
                        withStyle(style = SpanStyle(fontSize = getAdoptFontSize(16))) {
                            append(arrivalTime)
                        }
                        append("\nмин")
                    },
                    color = Color.White,
                    fontSize = 10,
                    textAlign = TextAlign.Center,
                    lineHeight = 10.getNonScaledSp()
                )
            }
            // This 2 x 16 dp black stem visually points from the circle down to the map position.
            Box(
                modifier = Modifier
                    .width(2.dp)
                    .height(16.dp)
                    .background(Color.Black)
            )
            // The transparent fill draws nothing visible, but the box still takes 5 dp, so the
            // stem ends 5 dp above the centre line.
            Box(
                modifier = Modifier
                    .width(5.dp)
                    .height(5.dp)
                    .background(Color.Transparent, CircleShape)
                    .clip(CircleShape)
            )
        }
        // This spacer balances the weighted column above. Without it, the marker would be pushed
        // to the bottom of the screen instead of the centre.
        Box(modifier = Modifier.weight(1f))
    }
}
