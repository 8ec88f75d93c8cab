/*
 * Draws the main screen's bottom search panel. A voice and current-position row sits above a white
 * rounded sheet that holds a drag handle, a where-to-go field and an animated row of past-address
 * cards. The whole column is dragged by an AnchoredDraggableState between a top anchor at 0 px and
 * a lower anchor at 450 px, and the anchors collapse to one point whenever the address list is
 * empty. Each tap ends by posting a sheet value to SyncProtoRes.CURRENT_SHEET_STATE, so the panel
 * shown next is chosen by whatever observes that value. Picking a past address first rewrites the
 * shared Variables singleton.
 */
package com.alrato.full.components.main_search

import android.util.Log
import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.splineBasedDecay
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.anchoredDraggable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.alrato.full.R
import com.alrato.full.components.brand.BrandText
import com.alrato.full.controller.VoiceInputController
import com.alrato.full.controller.rememberVoiceInputController
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.models.SearchModel
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.screens.main.MapCurrentPosition
import com.alrato.full.screens.main.MapVoiceInput
import com.alrato.full.utils.AppMetrics
import ru.alrato.api.data.api.address.AddressData
import kotlin.math.roundToInt

/**
 * favouriteAddresses drives both the draggable anchors and the past-orders row, while searchModel
 * is used only when a past address is picked.
 */
@Composable
fun BottomSearch(
    favouriteAddresses: List<AddressData>,
    searchModel: SearchModel
) {
    val density = LocalDensity.current
    val context = LocalContext.current
    val inspectionMode = LocalInspectionMode.current
    // The callback's result decides what happens next: on success the sheet switches to VoiceInput
    // and a voice-button metric is recorded, and on failure only a short toast is shown and the
    // sheet stays as it is.
    val controller = rememberVoiceInputController(object : VoiceInputController.VoiceCallback() {
        override fun onModelInit(succesful: Boolean) {
            if (succesful) {
                SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.VoiceInput)
                AppMetrics.VoiceInput.voiceButtonClicked()
            } else {
                Toast.makeText(
                    context,
                    "Не удалось инициализировать модель",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    })

    // A Unit key makes this run once each time BottomSearch enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        controller.testAiApi()
    }

    // The state is remembered without keys, so it is built once, and the velocity lambda keeps the
    // density from that first composition. With anchors at 0 and 450, a release past 0.4 × 450 =
    // 180 px settles at the far anchor. A fling faster than 48 dp per second also moves to the
    // next anchor; at density 2.0 that is 96 px per second.
    val state = remember {
        AnchoredDraggableState(
            initialValue = DragAnchors.Start,
            anchors = DraggableAnchors {
                DragAnchors.Start at 0f
                // Anchor positions are raw pixels, not dp, so the same 450 covers a different
                // physical distance on screens of different density.
                DragAnchors.End at 450f
            },
            positionalThreshold = { totalDistance: Float ->
                Log.d("DragAnchors", totalDistance.toString())
                0.4f * totalDistance
            },
            velocityThreshold = { with(density) { 48.dp.toPx() } },
            snapAnimationSpec = tween(),
            decayAnimationSpec = splineBasedDecay(density)
        )
    }

    // Keying on the list size and the settled value rebuilds the anchors when addresses appear or
    // vanish. Passing currentVal keeps the state on the anchor it already rests on instead of
    // resetting it to Start.
    LaunchedEffect(favouriteAddresses.size, state.currentValue) {
        val currentVal = state.currentValue
        // Without past orders both anchors sit at 0, so the sheet can't be dragged down
        if (favouriteAddresses.isEmpty()) {
            state.updateAnchors(
                DraggableAnchors {
                    DragAnchors.Start at 0f
                    DragAnchors.End at 0f
                }, currentVal
            )
        } else {
            // With addresses present, the original 0 to 450 range is restored, so the sheet can be
            // dragged down again after being locked.
            state.updateAnchors(
                DraggableAnchors {
                    DragAnchors.Start at 0f
                    DragAnchors.End at 450f
                }, currentVal
            )
        }
    }

    // The offset is read inside the lambda form of offset, so a drag only moves the column at
    // layout time without recomposing it. anchoredDraggable comes after offset, so the area that
    // reacts to touch moves together with the sheet.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .offset {
                IntOffset(0, state.requireOffset().roundToInt())
            }
            .anchoredDraggable(state, Orientation.Vertical),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(modifier = Modifier.fillMaxWidth()) {
            // MapVoiceInput gets the controller whose callback is set up above, and both buttons
            // ride along with the sheet because they sit inside the offset column.
            MapVoiceInput(controller)
            MapCurrentPosition()
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    Color.White,
                    RoundedCornerShape(
                        topStart = 32.dp,
                        topEnd = 32.dp,
                        bottomEnd = 0.dp,
                        bottomStart = 0.dp
                    )
                )
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 2.dp, bottom = 10.dp),
                contentAlignment = Alignment.Center
            ) {
                // The handle is 16% of the padded width; in a 360 dp wide panel that is (360 − 32)
                // × 0.16 ≈ 52 dp.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(0.16f)
                        .height(3.dp)
                        .background(Color(0xFFB3B3B3), CircleShape)
                )
            }

            // background draws the grey fill with its own shape, and clip placed before clickable
            // keeps the press ripple inside the same 14 dp corners.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 48.dp)
                    .background(Color(0xFFF2F2F2), RoundedCornerShape(14.dp))
                    .clip(RoundedCornerShape(14.dp))
                    .clickable {
                        // The metric is sent before the buffered address is observed and the sheet
                        // changes to SelectAddress. BACK_STACK is set to None so that no earlier
                        // sheet is kept to return to.
                        AppMetrics.Main.onClickWhereToGo()
                        Variables
                            .getInstance()
                            .observerBufferedAddressFrom()
                        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SelectAddress)
                        SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.None)
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(Modifier.width(16.dp))
                Image(imageVector = Icons.Filled.LocationOn, contentDescription = null)
                BrandText(
                    text = stringResource(R.string.where_to_go),
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 8.dp),
                    fontSize = 16,
                    fontWeight = FontWeight(500)
                )

                Box(
                    modifier = Modifier
                        .size(32.dp)
                        .background(Color.White, RoundedCornerShape(12.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(R.drawable.arrow),
                        contentDescription = null,
                        modifier = Modifier.padding(8.dp),
                        colorFilter = ColorFilter.tint(Color.Black)
                    )
                }
                Spacer(Modifier.width(8.dp))
            }

            // When the list becomes empty, this block shrinks away in step with the anchor
            // collapse above, so the hidden area cannot be dragged into view.
            AnimatedVisibility(
                visible = favouriteAddresses.isNotEmpty(),
                enter = expandVertically(),
                exit = shrinkVertically()
            ) {
                Column(modifier = Modifier.fillMaxWidth()) {
                    BrandText(
                        text = "Прошлые заказы",
                        modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
                        color = Color(0xFF808080)
                    )
                    LazyRow {
                        // Inspection mode has no real addresses, so five placeholders with empty
                        // address and city are shown, the first one flagged.
                        if (inspectionMode) {
                            items(5) { i -> BottomSearchAddress("", "", i == 0) {} }
                        } else {
                            // The list index passes true as the third argument only for the first
                            // card.
                            itemsIndexed(
                                items = favouriteAddresses
                            ) { index, address ->
                                BottomSearchAddress(
                                    address.visibleUserAddress,
                                    address.cityName,
                                    index == 0
                                ) {
                                    // Order matters here: the buffered from-address is observed
                                    // first, so installComment then reads ADDRESS_FROM after that
                                    // call has run.
                                    Variables
                                        .getInstance()
                                        .observerBufferedAddressFrom()
                                    searchModel.installComment(
                                        Variables.getInstance().ADDRESS_FROM
                                    )
                                    // Clearing before add leaves exactly one destination, the
                                    // tapped address, however many were listed before.
                                    Variables.getInstance().ADDRESSES_TO_LIST.clear()
                                    Variables.getInstance().ADDRESSES_TO_LIST
                                        .add(address.toAddressTo())
                                    // ConfigOrder is posted last, after the from-address and the
                                    // single destination are already in Variables.
                                    SyncProtoRes.CURRENT_SHEET_STATE
                                        .postValue(BottomSheetEnums.ConfigOrder)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
@Preview
private fun BottomSearchPreview() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        // An empty list hides the past-orders row and pins both anchors at 0, so the preview shows
        // the sheet fixed in place. viewModel() supplies the SearchModel here.
        BottomSearch(
            favouriteAddresses = emptyList(),
            searchModel = viewModel()
        )
    }
}
