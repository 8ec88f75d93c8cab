/*
 * Shows a sheet with two address fields, "from" and "to", above a list of search results. Typing
 * in either field sends a query through ApiAddressSearchModel, and its addresses LiveData refills
 * the list. rotateDegrees works as the mode switch: 0 means the to field is active and 180 means
 * the from field is. The mode decides which text is searched, which point the search is centred
 * on, and where a tapped result is written. Picking a result updates the shared Variables
 * singleton, then either moves focus to the other field or posts ConfigOrder to
 * SyncProtoRes.CURRENT_SHEET_STATE. The Map buttons hand control to MapController for picking a
 * point instead.
 */
package com.alrato.full.screens.order

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.alrato.full.R
import com.alrato.full.components.AddressItem
import com.alrato.full.components.BaseDialog
import com.alrato.full.components.DIALOG_SHAPE_RADIUS
import com.alrato.full.components.brand.BrandField
import com.alrato.full.components.brand.BrandText
import com.alrato.full.controller.MapController
import com.alrato.full.data.AddressSearchDataExt
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.enums.PickMapPointCaller
import com.alrato.full.enums.SelectPointStack
import com.alrato.full.extensions.rememberKeyboardController
import com.alrato.full.getFormattedAddress
import com.alrato.full.models.ApiAddressSearchModel
import com.alrato.full.models.SearchModel
import com.alrato.full.prefs.AppVars
import com.alrato.full.prefs.MapSaves
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_E8
import com.alrato.full.theme.COLOR_GRAY
import com.alrato.full.theme.FIELD_ERROR_COLOR
import com.alrato.full.extensions.rememberModelFactory
import com.alrato.full.extensions.rememberApiUtils

import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.api.address.GlobalAddressData
import ru.alrato.api.prefs.ApiVariables
import ru.alrato.api.utils.modules.LogUtils

import kotlinx.coroutines.delay

/**
 * Height of the empty first item in the result list, so the rows start below the pinned pair of
 * fields.
 */
val TEXT_FIELD_HEIGHT = 64.dp

@Composable
fun BottomSheetSearchAddress(
    shape: Shape = RoundedCornerShape(DIALOG_SHAPE_RADIUS),
    searchModel: SearchModel,
    mapController: MapController,
    backStack: BottomSheetEnums,
) {
    // True only inside a Compose preview; it fills the to field and the list with sample data
    // further down.
    val isTestEnvironment = LocalInspectionMode.current
    val context = LocalContext.current

    val factory = rememberModelFactory()
    val apiUtilsFactory = rememberApiUtils()
    // The model comes from viewModel, so it is scoped to the surrounding ViewModelStoreOwner and
    // keeps its results across recompositions of this sheet.
    val model: ApiAddressSearchModel = viewModel(factory = factory)
    // While the model has posted nothing yet, the list starts empty and isLoading starts false.
    val addresses: List<AddressSearchDataExt> by model.addresses.observeAsState(emptyList())
    val isLoading: Boolean by model.isLoading.observeAsState(initial = false)
    val textTo = remember { mutableStateOf("") }
    // In a preview this runs on every recomposition, so the to field always shows the sample text
    // there.
    if (isTestEnvironment) textTo.value = "name"
    val textFrom = remember { mutableStateOf("") }
    // Mode flag rather than an angle used for drawing: 0F selects the to field and 180F selects
    // the from field in every branch below.
    val rotateDegrees = remember { mutableFloatStateOf(0.00f) }
    val toFocusRequester = remember { FocusRequester() }
    val fromFocusRequester = remember { FocusRequester() }
    val listState = rememberLazyListState()
    val keyboardController = rememberKeyboardController()
    // derivedStateOf makes the value change only when the 10 px threshold is crossed, so the
    // effect below reruns once per crossing and not on every scroll pixel.
    val canHideKeyboard by remember { derivedStateOf { listState.firstVisibleItemScrollOffset > 10 } }
    LaunchedEffect(canHideKeyboard) { if (canHideKeyboard) keyboardController.hide() }
    val fromFocused = remember { mutableStateOf(false) }
    // Starts true to match the focus that the startup effect requests on the to field.
    val toFocused = remember { mutableStateOf(true) }

    // Moves the map to the focused address and switches the sheet to point selection
    fun onClickMap() {
        // The address to centre on follows the focused field. For the to field it is the last
        // entry of ADDRESSES_TO_LIST, or null if that list is empty. If neither field has focus it
        // is null and the map is left where it is.
        val address: GlobalAddressData? = if (toFocused.value) {
            Variables.instance.ADDRESSES_TO_LIST.lastOrNull()
        } else if (fromFocused.value) {
            Variables.instance.ADDRESS_FROM
        } else null
        LogUtils.saveLog("MAP_ITEMS", address.toString())
        if (address != null) {
            MapSaves.instance.MAP_FAST_MOVE_GEO_POINT.postValue(address.geoPoint)
        }
        // The caller is picked from the mode flag, not from focus. After a press on the from
        // field, for example, the mode is 180F and FromAddress is stored.
        if (rotateDegrees.floatValue == 0F) {
            Variables.instance.PICK_MAP_POINT_CALLED_FROM_ORDER_IDEF =
                PickMapPointCaller.ToAddress
        } else {
            Variables.instance.PICK_MAP_POINT_CALLED_FROM_ORDER_IDEF =
                PickMapPointCaller.FromAddress
        }
        // Records that the point picker was opened from this search sheet, so the map flow knows
        // where to return.
        Variables.instance.PICK_MAP_POINT_BACK_STACK =
            SelectPointStack.FromSearchAddress
        SyncProtoRes.CURRENT_SHEET_STATE
            .postValue(BottomSheetEnums.SelectPointOnMap)
        // Runs after the sheet state and picker variables above are set, so those values are
        // already stored when the map flow starts.
        mapController.movingMapToSelectPoint(
            apiUtils = apiUtilsFactory, backStack = backStack, context = context
        )
    }

    // Searches by the text of the active field, or loads popular addresses when it is blank
    fun searchAddresses() {
        val text: String
        val geoPoint: GeoPoint
        // A to-address search is centred on the current ADDRESS_FROM point. A from-address search
        // is centred on the user's position.
        if (rotateDegrees.floatValue == 0F) {
            text = textTo.value
            geoPoint = Variables.instance.ADDRESS_FROM.geoPoint
        } else {
            text = textFrom.value
            geoPoint = ApiVariables.userPosition
        }
        // Whitespace-only text counts as blank too, and it loads the general popular list rather
        // than the to-specific one.
        if (text.isBlank()) {
            model.getPopularAddresses()
            return
        }
        model.searchAddress(text, geoPoint)
    }

    // Popular destinations are requested relative to the current ADDRESS_FROM point. Each to-field
    // entry point with empty text calls this.
    fun getPopularAddressesTo() {
        model.getPopularAddressesTo(Variables.instance.ADDRESS_FROM.geoPoint)
    }

    // Keyed on Unit, so it runs once each time the sheet enters composition. It prefills both
    // fields from the stored addresses and centres the map on the user.
    LaunchedEffect(Unit) {
        textTo.value = Variables.instance.ADDRESSES_TO_LIST.getFormattedAddress()
        textFrom.value = Variables.instance.ADDRESS_FROM.addressWithoutCity
        // Copies the stored from-address into the search model before any result is picked, so a
        // comment already tied to it is present from the start.
        searchModel.installComment(Variables.instance.ADDRESS_FROM)
        MapSaves.instance.MAP_FAST_MOVE_GEO_POINT.postValue(ApiVariables.userPosition)
        // Gives the to field time to be laid out before focus is requested, since requestFocus
        // fails on a FocusRequester that is not yet attached to a composed node.
        delay(100)
        toFocusRequester.requestFocus()
        getPopularAddressesTo()
    }

    // Renders one result row and owns all the logic for applying a tapped result to the active
    // field.
    @Composable
    fun DrawAddressItem(id: Int, item: AddressSearchDataExt) {
        // The text passed to AddressItem is the active field's query. A single trailing space is
        // dropped, so "Lenina " is passed as "Lenina". Two trailing spaces leave one in place.
        val text = if (rotateDegrees.floatValue == 0F) textTo.value else textFrom.value
        AddressItem(
            id,
            item,
            if (text.lastOrNull() == ' ') {
                text.dropLast(1)
            } else text,
            onClick = {
                keyboardController.hide()
                val variables = Variables.instance
                var needToOpen = false
                if (rotateDegrees.floatValue == 0F) {
                    // Clearing before adding means a picked to address always leaves exactly one
                    // entry in ADDRESSES_TO_LIST.
                    variables.ADDRESSES_TO_LIST.clear()
                    val toAddr = item.toAddressTo()
                    textTo.value = toAddr.addressExt
                    variables.ADDRESSES_TO_LIST.add(toAddr)

                    val addrFrom = variables.ADDRESS_FROM.addressWithoutCity
                    val addrFromFull = variables.ADDRESS_FROM.address
                    // The from field still matches ADDRESS_FROM, in either its short or full form,
                    // so the order can go on. If the user had edited it, focus moves there so they
                    // can finish it.
                    if (textFrom.value == addrFrom || textFrom.value == addrFromFull) {
                        needToOpen = true
                    } else {
                        fromFocusRequester.requestFocus()
                    }
                } else {
                    textFrom.value = item.addressWithoutCity
                    // The comment is read from the item before the item is converted into the new
                    // from-address.
                    val comment = item.comment
                    variables.addressFromPoint(item)
                    variables.ADDRESS_FROM.updateName(item.name)
                    // ADDRESS_FROM is replaced by a new object built from the item. The search
                    // model then receives this new object and not the previous one.
                    variables.ADDRESS_FROM = item.toAddressFrom(comment)
                    searchModel.installComment(variables.ADDRESS_FROM)
                    // After a from-address is picked the mode goes back to the to field, whether
                    // or not focus moves there.
                    rotateDegrees.floatValue = 0F
                    // The sheet can advance only if there is a destination and the to field still
                    // shows exactly its formatted text. Otherwise the to field gets focus.
                    if (variables.ADDRESSES_TO_LIST.isNotEmpty() &&
                        variables.ADDRESSES_TO_LIST.getFormattedAddress() == textTo.value) {
                        needToOpen = true
                    } else {
                        toFocusRequester.requestFocus()
                    }
                }
                if (needToOpen) {
                    // Both child selections are reset to -1 before the sheet switches to
                    // ConfigOrder.
                    Variables.instance.selectedFirstChildId.postValue(-1)
                    Variables.instance.selectedSecondChildId.postValue(-1)
                    SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.ConfigOrder)
                }
            }
        )
    }

    val toInteractionSource = remember { MutableInteractionSource() }
    val toError = remember { mutableStateOf(false) }
    // This check runs during composition. For as long as the to field is pressed, each
    // recomposition resets the mode to 0F, reloads popular destinations when the text is blank,
    // and stores the selection flag.
    if (toInteractionSource.collectIsPressedAsState().value) {
        rotateDegrees.floatValue = 0F
        if (textTo.value.isBlank()) getPopularAddressesTo()
        Variables.instance.SELECTED_SEARCH_ADDRESS_IS_FROM = false
    }
    val fromInteractionSource = remember { MutableInteractionSource() }
    val fromError = remember { mutableStateOf(false) }
    // The same as the to field's press handling, but it sets mode 180F and does not load any list.
    if (fromInteractionSource.collectIsPressedAsState().value) {
        rotateDegrees.floatValue = 180F
        Variables.instance.SELECTED_SEARCH_ADDRESS_IS_FROM = true
    }
    // Icon tint is black while the field is focused and light grey otherwise. The indicator colour
    // gives the error state priority, then focus, then grey.
    val tintColorFrom =
        animateColorAsState(targetValue = if (fromFocused.value) COLOR_BLACK else Color(0xFFB3B3B3), label = "")
    val fieldFromColor = animateColorAsState(
        targetValue = if (fromError.value) FIELD_ERROR_COLOR
        else if (fromFocused.value) COLOR_BLACK else COLOR_GRAY, label = ""
    )
    val tintColorTo =
        animateColorAsState(targetValue = if (toFocused.value) COLOR_BLACK else Color(0xFFB3B3B3), label = "")
    val fieldToColor = animateColorAsState(
        targetValue = if (toError.value) FIELD_ERROR_COLOR
        else if (toFocused.value) COLOR_BLACK else COLOR_GRAY, label = ""
    )
    // The fields go in topDialogContent, so they stay fixed while the result list in the trailing
    // lambda scrolls underneath at up to 95% of the screen height.
    BaseDialog(
        modifier = Modifier.fillMaxHeight(0.95f),
        title = "",
        horizontalPadding = 0.dp,
        topPadding = 0.dp, bottomPadding = 0.dp,
        labelIsFixed = true, topDialogContent = {
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.BottomCenter
            ) {
                // Drawn first and aligned to the bottom, so its shadow sits behind the white
                // column that holds the fields.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .shadow(5.dp, shape)
                        .heightIn(min = 56.dp)
                )
                Column(
                    modifier = Modifier
                        .clip(shape)
                        .background(
                            color = Color.White,
                            shape = shape
                        )
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 48.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Box(
                            modifier = Modifier
                                .size(16.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // A 12 dp pin inside a 16 dp slot, so it lines up with the to-field
                            // icon below. The 4 dp white circle is drawn over the image's centre.
                            Box(
                                modifier = Modifier
                                    .size(12.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                Image(
                                    painter = painterResource(R.drawable.from_address_point),
                                    contentDescription = null,
                                    colorFilter = ColorFilter.tint(tintColorFrom.value)
                                )
                                Box(
                                    modifier = Modifier
                                        .background(color = Color.White, shape = CircleShape)
                                        .size(4.dp),
                                )
                            }
                        }
                        // Gaining focus sets the from mode. Losing focus only clears fromFocused
                        // and leaves the mode unchanged.
                        BrandField(
                            modifier = Modifier
                                .weight(1F)
                                .onFocusChanged {
                                    fromFocused.value = it.hasFocus
                                    if (it.hasFocus) {
                                        rotateDegrees.floatValue = 180F
                                    }
                                }
                                .focusRequester(fromFocusRequester),
                            containerColor = Color.Transparent,
                            focusedIndicatorColor = fieldFromColor.value,
                            unfocusedIndicatorColor = Color.Transparent,
                            interactionSource = fromInteractionSource,
                            value = textFrom.value,
                            onValueChange = { text: String ->
                                textFrom.value = text
                                searchAddresses()
                            },
                            endPlace = {
                                AnimatedVisibility(
                                    visible = fromFocused.value,
                                    enter = expandHorizontally(),
                                    exit = shrinkHorizontally()
                                ) {
                                    // The Map button is visible only while this field has focus,
                                    // so onClickMap normally finds fromFocused true when called
                                    // from here.
                                    Box(
                                        modifier = Modifier
                                            .heightIn(min = 32.dp)
                                            .widthIn(min = 56.dp)
                                            .background(color = COLOR_E8, shape = CircleShape)
                                            .clip(CircleShape)
                                            .clickable {
                                                // Stores this field's marker in AppVars before
                                                // leaving for the map. The to field's button stores
                                                // a different value.
                                                AppVars.instance.SELECT_IS_FROM = "f"
                                                onClickMap()
                                            }
                                            .padding(horizontal = 15.dp),
                                        contentAlignment = Alignment.Center
                                    ) { BrandText(stringResource(R.string.map), fontSize = 14, maxLines = 1) }
                                }
                            }
                        )
                    }
                    // Separator between the from row and the to row.
                    HorizontalDivider(color = Color(0xFFF0F0F0))
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = 48.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Box(
                            modifier = Modifier
                                .size(16.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Image(
                                painter = painterResource(R.drawable.to_address_point),
                                contentDescription = null,
                                colorFilter = ColorFilter.tint(tintColorTo.value)
                            )
                        }
                        BrandField(
                            modifier = Modifier
                                .weight(1F)
                                .onFocusChanged {
                                    // Gaining focus switches to the to mode and, when the field is
                                    // empty, reloads popular destinations from the current
                                    // from-address point.
                                    toFocused.value = it.hasFocus
                                    if (it.hasFocus) {
                                        rotateDegrees.floatValue = 0F
                                        if (textTo.value.isBlank()) getPopularAddressesTo()
                                    }
                                }
                                .focusRequester(toFocusRequester),
                            containerColor = Color.Transparent,
                            focusedIndicatorColor = fieldToColor.value,
                            unfocusedIndicatorColor = Color.Transparent,
                            interactionSource = toInteractionSource,
                            value = textTo.value,
                            onValueChange = { text: String ->
                                if (!(textTo.value.isBlank() && text == " ")) {
                                    textTo.value = text
                                    searchAddresses()
                                }
                            },
                            endPlace = {
                                AnimatedVisibility(
                                    visible = toFocused.value,
                                    enter = expandHorizontally(),
                                    exit = shrinkHorizontally()
                                ) {
                                    Box(
                                        modifier = Modifier
                                            .heightIn(min = 32.dp)
                                            .widthIn(min = 56.dp)
                                            .background(color = COLOR_E8, shape = CircleShape)
                                            .clip(CircleShape)
                                            .clickable {
                                                // The to field's counterpart of the marker stored by
                                                // the from field's Map button.
                                                AppVars.instance.SELECT_IS_FROM = "t"
                                                onClickMap()
                                            }
                                            .padding(horizontal = 15.dp),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        BrandText(stringResource(R.string.map), fontSize = 14, maxLines = 1)
                                    }
                                }
                            }
                        )
                    }
                }
            }
        },
    ) {
        // Always present, even while loading, so the first real row never sits under the pinned
        // fields.
        item {
            Spacer(modifier = Modifier.height(TEXT_FIELD_HEIGHT))
        }
        // While the model is loading, every result row is removed and only the spacer is shown.
        if (!isLoading) items(addresses) { item ->
            DrawAddressItem(0, item)
        }
        // In a preview, five copies of the debug address are added whatever the model holds.
        if (isTestEnvironment) {
            items(5) {
                DrawAddressItem(0, AddressSearchDataExt.DEBUG)
            }
        }
    }
}

/**
 * An overload with no parameters that draws only a LazyColumn with one 16 dp spacer. It reads no
 * state and calls no model.
 */
@Composable
fun BottomSheetSearchAddress() = LazyColumn(
    modifier = Modifier,
    content = {
        item {
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
)
