/*
 * Renders the main screen's bottom-sheet layer for the current sheet state. During composition it
 * writes shared singletons (Variables, MapSaves, SyncProtoRes), so those writes repeat on every
 * recomposition. A top-aligned column may draw a round back button. A bottom-aligned column calls
 * processSheet for the sheet's content lambda, keeps it in remembered state and shows it through
 * DialogVisibility. processSheet receives the background color state, and the full-width outer box
 * animates toward that color.
 */
package com.alrato.full.screens.main

import android.annotation.SuppressLint
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.alrato.full.base.BaseActivity
import com.alrato.full.clickWithoutAnimation
import com.alrato.full.components.anim.DialogVisibility
import com.alrato.full.controller.MapController
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.extensions.dialogPaddings
import com.alrato.full.extensions.rememberKeyboardController
import com.alrato.full.extensions.systemPaddings
import com.alrato.full.models.SearchModel
import com.alrato.full.prefs.IgnoreVars
import com.alrato.full.prefs.MapSaves
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables

import ru.alrato.api.utils.modules.LogUtils

// Whether a tap outside the sheet may be handled for the given sheet state
fun isEnableClick(sheetState: BottomSheetEnums): Boolean {
    // Returns false for SelectPointOnMap, ChangeOrderAddressPickPoint, OrderIsCreated and None,
    // and true for every other state; for example ConfigOrder gives true.
    return when (sheetState) {
        BottomSheetEnums.SelectPointOnMap,
        BottomSheetEnums.ChangeOrderAddressPickPoint,
        BottomSheetEnums.OrderIsCreated -> false
        else -> sheetState != BottomSheetEnums.None
    }
}

@SuppressLint("UnrememberedMutableState")
@Composable
fun SheetsProcessor(
    drawerState: DrawerState,
    baseActivity: BaseActivity,
    sheetState: BottomSheetEnums,
    currentAddress: String,
    fullAddress: String,
    searchModel: SearchModel,
    backStack: BottomSheetEnums,
    mapController: MapController
) {
    // Runs on each recomposition, so the shared value always matches the last composed sheet
    // state.
    Variables.instance.SAVED_CURRENT_SHEET_CATEGORY = sheetState
    // Passed to processSheet as color; colorUpdate below follows whatever it sets, animated over
    // 450 ms.
    val bottomSheetColor = remember { mutableStateOf(Color.Transparent) }
    val otherEnable = isEnableClick(sheetState)
    val useBackground by Variables.instance.USE_BACKGROUND.observeAsState(true)
    // When useBackground is false, takeIf returns false (not null), so enableClick is false
    // whatever the state. When it is true, takeIf returns null and otherEnable decides; for
    // example, true with None gives false.
    val enableClick = useBackground.takeIf { !it } ?: otherEnable
    // OrderActiveSelectCenteredPoint never gets the outer click handler, even when enableClick is
    // true.
    val isOutClicked = when(sheetState) {
        BottomSheetEnums.OrderActiveSelectCenteredPoint -> {
            false
        }
        else -> enableClick
    }
    val isShown = remember { mutableStateOf(true) }
    // Keeps the last content lambda returned by processSheet across recompositions, so a state
    // that does not overwrite it keeps showing the previous content.
    val topStartMenu = remember { mutableStateOf<(@Composable () -> Unit)>({}) }
    val colorUpdate by animateColorAsState(
        targetValue = bottomSheetColor.value,
        animationSpec = tween(450), label = ""
    )
    var currentModifier = Modifier
        .fillMaxWidth()
        .background(colorUpdate)
    // The attached handler only writes a log entry and runs no other action.
    if(isOutClicked) {
        currentModifier = currentModifier
            .clickWithoutAnimation {
                LogUtils.saveLog("SheetsProcessor", "on click out")
            }
    }
    // Forwarded to processBackStack when the back button is tapped.
    val isOrderCreateLoading by Variables.instance.ORDER_CREATE_IS_LOADING.observeAsState(false)
    val goneBottomNavList = listOf(
        BottomSheetEnums.SupportWriteMessage
    )
    // SupportWriteMessage gets no imePadding; every other state pads the box above the keyboard.
    val localModifier = if(sheetState in goneBottomNavList) currentModifier else currentModifier.imePadding()
    val keyboardController = rememberKeyboardController()
    Box(
        modifier = localModifier,
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .systemPaddings(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The button is drawn only when the state is outside IGNORE_DRAW_BACK_ARROW and also
            // inside NEW_IGNORE_DRAW_BOTTOM_ARROW.
            if(sheetState !in IgnoreVars.IGNORE_DRAW_BACK_ARROW) {
                if(sheetState in IgnoreVars.NEW_IGNORE_DRAW_BOTTOM_ARROW) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 24.dp, start = 24.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Row(
                            modifier = Modifier
                                .size(48.dp)
                                .shadow(4.dp, CircleShape)
                                .background(Color.White, CircleShape)
                                .clip(CircleShape)
                                .clickable {
                                    // Hides the keyboard and deletes the support file before
                                    // navigating back. processBackStack runs with
                                    // showFullLoadingScreen set to false.
                                    keyboardController.hide()
                                    baseActivity.storageUtils.deleteSupportFile()
                                    processBackStack(
                                        showFullLoadingScreen = false,
                                        isOrderCreateLoading,
                                        sheetState,
                                        backStack,
                                        baseActivity
                                    )
                                },
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Image(
                                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                                contentDescription = "close dialog"
                            )
                        }

                    }
                }
            }
        }
        // Fills the same Box as the column above and is composed after it, so the sheet draws on
        // top of the back button area.
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start
        ) {
            // For every state except ConfigOrder, the estimate is cleared and the map's car
            // patches and bottom margin are reset. Before clearing, the estimate is copied to
            // SAVED_ESTIMATION_PRICE unless the state is OrderCarInfo or OrderSelectChildSeat,
            // which keep the earlier saved value.
            if (sheetState != BottomSheetEnums.ConfigOrder) {
                if (sheetState != BottomSheetEnums.OrderCarInfo
                    && sheetState != BottomSheetEnums.OrderSelectChildSeat
                ) {
                    Variables.instance.SAVED_ESTIMATION_PRICE =
                        Variables.instance.ESTIMATION_PRICE
                }
                Variables.instance.ESTIMATION_PRICE = null

                MapSaves.instance.YA_MAP_CAR_PATCHES_SAVED_INSTANCE.clear()
                MapSaves.instance.MAP_BOTTOM_MARGIN.postValue(0f)
            }
            // Child seat selection is dropped when no sheet is open or when an order has just been
            // created.
            if(sheetState in listOf(BottomSheetEnums.None, BottomSheetEnums.OrderIsCreated)) {
                Variables.instance.clearChildSeat()
            }
            // None hides the dialog, but processSheet is still called below.
            isShown.value = sheetState != BottomSheetEnums.None
            val localTopStartMenu = processSheet(
                drawerState = drawerState,
                sheetState = sheetState,
                color = bottomSheetColor,
                baseActivity = baseActivity,
                searchModel = searchModel,
                backStack = backStack,
                mapController = mapController,
                currentAddress = currentAddress,
                fullAddress = fullAddress,
                useBackground = useBackground
            )
            // States in IGNORE_OVERRIDE_DIALOG leave topStartMenu unchanged, so DialogVisibility
            // keeps rendering the previous sheet's content.
            val isIgnoreShadow = sheetState in IgnoreVars.IGNORE_OVERRIDE_DIALOG
            if(!isIgnoreShadow) {
                topStartMenu.value = localTopStartMenu
            }
            // Posted on each recomposition while the state is OrderIsCreated.
            if(sheetState == BottomSheetEnums.OrderIsCreated) {
                SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.OrderIsCreated)
            }
            // OrderSearchDriver skips dialogPaddings; both branches use a zero offset.
            val modifier = if(sheetState == BottomSheetEnums.OrderSearchDriver) Modifier.fillMaxWidth().offset(x = 0.dp, y = 0.dp) else Modifier
                .fillMaxWidth()
                .offset(x = 0.dp, y = 0.dp)
                .dialogPaddings()
            // Both delays are zero, so the dialog shows or hides as soon as isShown changes.
            DialogVisibility(
                modifier = modifier,
                removeDelay = 0,
                endDelay = 0,
                isShown = isShown.value
            ) {
                topStartMenu.value()
            }
        }
    }
}
