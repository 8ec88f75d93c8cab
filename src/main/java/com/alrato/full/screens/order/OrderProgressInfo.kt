/*
 * Shows the live state of an active order in a bottom sheet: a status chip and a strip of the
 * user's active orders sit above a white card with the status text, the driver, the route, payment
 * and action rows, and a cancel button. OrderProgressInfo gathers the data. It observes shared
 * status and active-order LiveData, fetches contract info and a share link for the current order
 * id, and passes ready-made strings to OrderSubInfo. Tapping a row stores the order in Variables
 * and posts a new sheet state, a hidden progress flag and OrderIsCreated as the back target to
 * SyncProtoRes, which switches the sheet. Cancelling goes through a confirm dialog into
 * cancelOrder, which is guarded by a shared flag and sends the request off the calling thread.
 */
package com.alrato.full.screens.order

import android.content.ClipData
import android.content.Intent
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.MutableLiveData
import com.alrato.full.R
import com.alrato.full.handleCatchAndCollect
import com.alrato.full.moveToCallPhone
import com.alrato.full.components.BaseDivider
import com.alrato.full.components.BrandAlertDialog
import com.alrato.full.components.DriverInfoItem
import com.alrato.full.components.OrderProgressInfoTopContent
import com.alrato.full.components.ProgressIndicator
import com.alrato.full.components.brand.BrandButton
import com.alrato.full.components.brand.BrandText
import com.alrato.full.data.BrandAlertDialogButton
import com.alrato.full.data.TypeBrandAlertDialogButton
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.enums.OrderStatusString
import com.alrato.full.extensions.rememberApiUtils
import com.alrato.full.extensions.rememberToastHost
import com.alrato.full.prefs.AppVars
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.screens.DrawOrdersList
import com.alrato.full.theme.AndroidTheme
import com.alrato.full.theme.BRAND_COLOR
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_GRAY_4
import com.alrato.full.utils.yandex.YandexUtilsFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.alrato.api.data.ToastHost
import ru.alrato.api.data.api.ActiveOrder
import ru.alrato.api.data.api.order.OrderFullInfo
import ru.alrato.api.parsePhone
import ru.alrato.api.runThread
import ru.alrato.api.utils.modules.ApiUtilsFactory

/**
 * The same 100 as ORDER_TOP_HEIGHT, kept as a plain Int for code that needs a number rather than a
 * Dp.
 */
const val ORDER_TOP_HEIGHT_NUM = 100
val ORDER_MINI_TABLE_HEIGHT = 48.dp
val ORDER_TOP_HEIGHT = 100.dp

/**
 * Length in milliseconds of every part of the status chip transition: slide in, fade in, slide out
 * and fade out.
 */
private const val ANIMATION_DURATION: Int = 1000

/**
 * Measured height in pixels of the whole OrderProgressInfo column. It starts at 0 until the first
 * layout posts a value.
 */
val ORDER_PROGRESS_HEIGHT = MutableLiveData(0)

/**
 * Measured height in pixels of the block that holds the addresses and payment. It starts at 0
 * until that block is laid out.
 */
val ORDER_PROGRESS_ADDRESSES = MutableLiveData(0)

/**
 * Entry point for the sheet. It needs a filled order id to show real content; while the id is
 * blank it keeps placeholders of the same heights so the sheet does not jump.
 */
@Composable
fun OrderProgressInfo(
    orderInfo: OrderFullInfo,
    modifier: Modifier = Modifier,
    supportPhone: String,
) {
    val context = LocalContext.current
    val apiUtils = rememberApiUtils()
    val toastHost = rememberToastHost()

    // The value read from ACTIVE_ORDERS_INDEX is used only as a trigger: each change refills items
    // from SyncProtoRes.ACTIVE_ORDERS below.
    val orderTime by SyncProtoRes.ACTIVE_ORDERS_INDEX.observeAsState(0)
    val orderStatus by SyncProtoRes.ORDER_STATUS_STRING.observeAsState(OrderStatusString.None)
    // remember has no key, so these states hold the first order's values; the LaunchedEffect below
    // refreshes them when a different orderInfo arrives.
    val timeEnd = remember {
        mutableStateOf(orderInfo.calculateTime())
    }
    val timeFraction = remember {
        mutableStateOf("")
    }
    val orderRuntime = remember {
        mutableStateOf(context.getString(R.string.wait_time, orderInfo.runtime))
    }

    // Runs on first composition and again whenever orderInfo changes by equality. timeFraction
    // stays empty until this first runs, because it is read from a shared run-time string and not
    // from the order.
    LaunchedEffect(orderInfo) {
        timeEnd.value = orderInfo.calculateTime()
        timeFraction.value = YandexUtilsFactory.runTimeString
        orderRuntime.value = context.getString(R.string.wait_time, orderInfo.runtime)
    }

    val urlForOrder = remember {
        mutableStateOf("")
    }
    val items = remember {
        mutableStateListOf<ActiveOrder>()
    }

    // Keyed on the id only, so a new order object with the same id does not fetch again, while a
    // new id cancels any running fetch and starts over.
    LaunchedEffect(orderInfo.id) {
        if (orderInfo.showContractInfo) {
            // Contract info needs a numeric id: "123" becomes 123, while "abc" gives null, which
            // skips both the request and the OPEN_ORDER assignment.
            orderInfo.id.toIntOrNull()?.let {
                apiUtils.getContractInfo(it)
                    .onEach { OrderContractInfoHandler(it) }.handleCatchAndCollect()
                Variables.getInstance().OPEN_ORDER = orderInfo
            }
        }
        // The share link is requested for every order, with or without contract info; a blank
        // result keeps the share row hidden.
        apiUtils.getOrderUrl(orderInfo.id)
            .onEach {
                urlForOrder.value = it
            }.handleCatchAndCollect()
    }
    // Clears before it adds so that the strip never shows stale or duplicated orders; this rebuild
    // runs on every index change.
    LaunchedEffect(orderTime) {
        items.clear()
        items.addAll(SyncProtoRes.ACTIVE_ORDERS)
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .onSizeChanged {
                // onSizeChanged reports pixels, and postValue delivers the value to observers on
                // the main thread later, not during this layout pass.
                ORDER_PROGRESS_HEIGHT.postValue(it.height)
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A blank id means the order has not loaded yet. The else branch keeps a box of the same
        // mini-table height, so the card below stays in place.
        if (orderInfo.id.isNotBlank()) {
            Box(
                modifier = Modifier
                    .height(ORDER_MINI_TABLE_HEIGHT)
                    .padding(bottom = 8.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Each new orderStatus slides the chip in from the right and the old one out to
                // the left, fading both over ANIMATION_DURATION.
                AnimatedContent(
                    targetState = orderStatus,
                    transitionSpec = {
                        slideInHorizontally(
                            tween(ANIMATION_DURATION),
                            {
                                // The offset is half the measured width: for a 400 px wide chip,
                                // the new one starts 200 px to the right and the old one ends 200
                                // px to the left.
                                it / 2
                            }
                        ).plus(
                            fadeIn(tween(ANIMATION_DURATION))
                        ).togetherWith(
                            slideOutHorizontally(
                                tween(ANIMATION_DURATION),
                                {
                                    -(it / 2)
                                }
                            ).plus(
                                fadeOut(tween(ANIMATION_DURATION))
                            )
                        )
                    },
                    label = "",
                    content = ComposableSingletonsOrderProgressInfoKt.lambdaProgressStatus,
                )
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 10.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // Draws the list that was copied from SyncProtoRes.ACTIVE_ORDERS by the
                // index-keyed effect above.
                DrawOrdersList(items)
            }
        } else {
            Box(
                modifier = Modifier
                    .height(ORDER_MINI_TABLE_HEIGHT)
                    .padding(bottom = 8.dp)
            )
        }
        // Receives plain strings, so OrderSubInfo recomposes each time one of these three states
        // changes.
        OrderSubInfo(
            info = orderInfo, timeEnd = timeEnd.value,
            timeFraction = timeFraction.value,
            orderRuntime = orderRuntime.value,
            supportPhone = supportPhone,
            urlForOrder = urlForOrder.value,
        )
    }
}

/**
 * The card under the chip. It keeps its own driver and address states, filled from info and
 * refreshed off the main thread whenever info changes.
 */
@Composable
private fun OrderSubInfo(
    info: OrderFullInfo,
    timeEnd: String,
    timeFraction: String,
    orderRuntime: String,
    supportPhone: String,
    urlForOrder: String,
) {
    val context = LocalContext.current
    val clipboard = LocalClipboard.current
    val scope = rememberCoroutineScope()
    val toastHost = rememberToastHost()
    val apiUtils = rememberApiUtils()
    val orderStatus by SyncProtoRes.ORDER_STATUS_STRING.observeAsState(OrderStatusString.None)
    // Also unkeyed; the LaunchedEffect(info) below passes these holders to OrderSubInfoUpdater so
    // that it can replace their values for a new order.
    val driver = remember {
        mutableStateOf(info.driver)
    }
    val addressesTxt = remember {
        mutableStateOf(info.getCenteredAddresses(context))
    }
    val addressFrom = remember {
        mutableStateOf(info.addressFrom.addressExt)
    }
    val addressTo = remember {
        // The destination is the last stop: for stops [A, B, C] this is C's addressExt, and it is
        // an empty string when the order has no stops.
        mutableStateOf(info.addressTo.lastOrNull()?.addressExt ?: "")
    }

    // The work runs on Dispatchers.IO. After the updater, addressTo is set again from the last
    // stop with the same rule as its initial value.
    LaunchedEffect(info) {
        withContext(Dispatchers.IO) {
            OrderSubInfoUpdater(info, context, driver, addressFrom, addressTo, addressesTxt)
            addressTo.value = info.addressTo.lastOrNull()?.addressExt ?: ""
        }
    }
    val showCancel = remember {
        mutableStateOf(false)
    }
    // The dialog exists only while showCancel is true. Confirm, No and dismiss all reset it, and
    // confirm calls cancelOrder first.
    if (showCancel.value) {
        BrandAlertDialog(
            title = stringResource(R.string.order_cancel_title),
            message = stringResource(R.string.order_cancel_message),
            positiveButton = BrandAlertDialogButton(
                text = stringResource(R.string.yes_mes),
                type = TypeBrandAlertDialogButton.TRANSPARENT,
                onClick = {
                    cancelOrder(info, toastHost, apiUtils)
                    showCancel.value = false
                },
            ),
            negativeButton = BrandAlertDialogButton(
                text = stringResource(R.string.no_mes),
                type = TypeBrandAlertDialogButton.GRAY,
                onClick = {
                    showCancel.value = false
                },
            ),
            onDismissRequest = {
                showCancel.value = false
            },
        )
    }
    // derivedStateOf reads the observed status, so showButtons turns true only for WaitingDriver,
    // WaitingClient and DriverStopOrder, and the cancel button animates in or out as the status
    // moves.
    val showButtons = remember {
        derivedStateOf {
            (orderStatus == OrderStatusString.WaitingDriver ||
                    orderStatus == OrderStatusString.WaitingClient ||
                    orderStatus == OrderStatusString.DriverStopOrder)
        }
    }
    // Rounded only on top so the card joins the bottom of the screen; animateContentSize smooths
    // height changes when rows or the cancel button appear.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .animateContentSize()
            .background(
                Color.White,
                RoundedCornerShape(
                    topStart = 32.dp,
                    topEnd = 32.dp,
                    bottomEnd = 0.dp,
                    bottomStart = 0.dp,
                )
            )
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Without an id, the whole card is replaced by a spinner of ORDER_TOP_HEIGHT, matching the
        // top block shown once the order loads.
        if (info.id.isNotBlank()) {
            Column(
                modifier = Modifier.height(ORDER_TOP_HEIGHT),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                OrderProgressInfoTopContent(
                    orderStatusStr = orderStatus,
                    timeEnd = timeEnd,
                    timeFraction = timeFraction,
                    orderInfo = info,
                )
                // A long press copies the car name, colour, plate and driver name as one line. The
                // text is read from driver.value at press time, so it reflects the latest update.
                DriverInfoItem(
                    modifier = Modifier.combinedClickable(
                        onLongClick = {
                            val text =
                                "Авто ${driver.value.autoName} ${driver.value.autoColor} ${driver.value.autoNumber} ${driver.value.name}"
                            val clip = ClipData.newPlainText("label", AnnotatedString(text))
                            scope.launch {
                                // setClipEntry is a suspend function, hence the launch in the
                                // composition's scope; the toast confirms only after the entry is
                                // set.
                                clipboard.setClipEntry(ClipEntry(clip))
                                toastHost.show(context.getString(R.string.copied))
                            }
                        },
                        onClick = {},
                    ),
                    driver = driver.value,
                    topPadding = 4.dp,
                )
            }
            // The rows scroll inside the card, and the list keeps a 64 dp minimum height even when
            // few rows show.
            LazyColumn(
                modifier = Modifier.heightIn(min = 64.dp),
            ) {
                item {
                    Column(
                        modifier = Modifier.onSizeChanged {
                            // Publishes this block's pixel height each time it changes, for code
                            // that observes ORDER_PROGRESS_ADDRESSES.
                            ORDER_PROGRESS_ADDRESSES.postValue(it.height)
                        },
                    ) {
                        // A tap on the addresses opens the address editor. bufferedAddressesTo is a
                        // copy of the stops made by toMutableList, so edits do not change info's
                        // list. BACK_STACK is set to OrderIsCreated so going back returns to this
                        // sheet.
                        TopAddressesInfo(
                            addressFrom.value,
                            addressTo.value,
                            centered = addressesTxt.value,
                            time = orderRuntime,
                            horizontalPadding = 0.dp,
                            onClick = {
                                Variables.getInstance().activeOrderInfo = info
                                Variables.getInstance().bufferedAddressesTo = info.addressTo.toMutableList()
                                SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.ChangeOrderAddresses)
                                SyncProtoRes.showOrderProgressInfo.postValue(false)
                                SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.OrderIsCreated)
                            },
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        BaseDivider()
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(min = 36.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The payment row shows info.calculation as given, next to a 16 dp
                            // icon.
                            Image(
                                painter = painterResource(R.drawable.icon_payment_method),
                                contentDescription = null,
                                modifier = Modifier.size(16.dp),
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            BrandText(
                                text = info.calculation,
                                fontSize = 14,
                            )
                        }
                        BaseDivider()
                    }
                }
                item {
                    OrderProgressInfoItem(
                        title = stringResource(R.string.order_info),
                        subtitle = if (info.price.isNotBlank()) {
                            stringResource(R.string.order_price_info, info.price)
                        } else {
                            stringResource(R.string.order_price_info_empty)
                        },
                        icon = R.drawable.order_info,
                        onClick = {
                            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderMiniData)
                            SyncProtoRes.showOrderProgressInfo.postValue(false)
                            SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.OrderIsCreated)
                        },
                    )
                }
                item {
                    // The item is always added to the list but composes nothing when there is no
                    // child-seat text, so no empty row shows.
                    if (info.childSeatText.isNotBlank()) {
                        OrderProgressInfoItem(
                            title = stringResource(R.string.child_seat_order_info),
                            subtitle = info.childSeatText,
                            icon = R.drawable.child_seat,
                            onClick = {
                                SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.OrderMiniData)
                                SyncProtoRes.showOrderProgressInfo.postValue(false)
                                SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.OrderIsCreated)
                            },
                        )
                    }
                }
                // The row is built from driver.value, so it appears only once the driver has a
                // non-blank phone.
                item {
                    var phone = driver.value.phone
                    val addNumber = driver.value.addNumber
                    if (phone.isNotBlank()) {
                        // Numbers get a leading plus if they lack one: "79001234567" becomes
                        // "+79001234567", while "+7900..." is left unchanged.
                        if (!phone.startsWith("+")) {
                            phone = "+$phone"
                        }
                        // With addNumber "12" the title uses the driver_full_phone format, and the
                        // dialed string below becomes "+79001234567,12".
                        val phoneText = if (addNumber.isNotBlank()) {
                            stringResource(R.string.driver_full_phone, phone, addNumber)
                        } else {
                            phone
                        }
                        OrderProgressInfoItem(
                            modifier = Modifier.combinedClickable(
                                onLongClick = {
                                    val text = if (addNumber.isNotBlank()) {
                                        "${phone.parsePhone()} добавочный $addNumber"
                                    } else {
                                        // The copied text uses the parsePhone() form of the
                                        // number, and with an extension it appends the Russian
                                        // word for extension followed by addNumber.
                                        phone.parsePhone()
                                    }
                                    val clip = ClipData.newPlainText("label", AnnotatedString(text.toString()))
                                    scope.launch {
                                        clipboard.setClipEntry(ClipEntry(clip))
                                        toastHost.show(context.getString(R.string.copied))
                                    }
                                },
                                onClick = {
                                    // The extension number is dialed after a pause
                                    context.moveToCallPhone(
                                        if (addNumber.isNotBlank()) "$phone,$addNumber" else phone
                                    )
                                },
                            ),
                            title = phoneText,
                            subtitle = stringResource(R.string.call_driver),
                            icon = R.drawable.call,
                        )
                    }
                }
                // Shown and dialed exactly as passed in; no plus is added here, unlike the driver
                // phone.
                item {
                    OrderProgressInfoItem(
                        title = supportPhone,
                        subtitle = stringResource(R.string.call_support),
                        icon = R.drawable.support_call,
                        onClick = {
                            context.moveToCallPhone(supportPhone)
                        },
                    )
                }
                // The subtitle is the pickup comment; the tap stores the order before switching to
                // the comment editor, so that screen can read it from Variables.
                item {
                    OrderProgressInfoItem(
                        title = stringResource(R.string.comment_to_driver),
                        subtitle = info.addressFrom.comment,
                        icon = R.drawable.comments,
                        onClick = {
                            Variables.getInstance().activeOrderInfo = info
                            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.ChangeComment)
                            SyncProtoRes.showOrderProgressInfo.postValue(false)
                            SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.OrderIsCreated)
                        },
                    )
                }
                item(content = ComposableSingletonsOrderProgressInfoKt.lambdaProgressDivider)
                // The contract row is added only for orders with showContractInfo, the same flag
                // that triggers the contract fetch in OrderProgressInfo.
                if (info.showContractInfo) {
                    item {
                        OrderProgressInfoItem(
                            title = stringResource(R.string.transportation_order),
                            subtitle = "",
                            icon = R.drawable.support_questions,
                            onClick = {
                                SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.TransportationOrderScreenInfo)
                                Variables.getInstance().activeOrderInfo = info
                                SyncProtoRes.showOrderProgressInfo.postValue(false)
                                SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.OrderIsCreated)
                            },
                        )
                    }
                }
                item {
                    // Inside a LazyColumn item there is no ColumnScope, so the outer Column's
                    // scope is named to get the ColumnScope form of AnimatedVisibility, which
                    // expands and fades in vertically once the link arrives.
                    this@Column.AnimatedVisibility(visible = urlForOrder.isNotBlank()) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 16.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // A tap opens the system share chooser with the link as text/plain and
                            // no chooser title; a long press copies the link with a lead-in
                            // sentence instead.
                            Row(
                                modifier = Modifier.combinedClickable(
                                    onLongClick = {
                                        val text = "Делюсь маршрутом своей поездки в такси Лотос: $urlForOrder"
                                        val clip = ClipData.newPlainText("label", AnnotatedString(text))
                                        scope.launch {
                                            clipboard.setClipEntry(ClipEntry(clip))
                                            toastHost.show(context.getString(R.string.copied))
                                        }
                                    },
                                    onClick = {
                                        val intent = Intent()
                                        intent.action = Intent.ACTION_SEND
                                        intent.putExtra(Intent.EXTRA_TEXT, urlForOrder)
                                        intent.type = "text/plain"
                                        context.startActivity(Intent.createChooser(intent, null))
                                    },
                                ),
                            ) {
                                BrandText(
                                    text = stringResource(R.string.share_order),
                                    modifier = Modifier.padding(end = 8.dp),
                                    fontSize = 14,
                                    fontWeight = FontWeight(700),
                                )
                                Icon(
                                    imageVector = Icons.Filled.Share,
                                    contentDescription = null,
                                    modifier = Modifier.size(24.dp),
                                    tint = Color.Black,
                                )
                            }
                        }
                    }
                }
            }
            // Uses the same ColumnScope animation; the spacer inside is part of the animated
            // block, so no gap is left when the button is hidden.
            AnimatedVisibility(visible = showButtons.value) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    Spacer(
                        modifier = Modifier
                            .height(16.dp)
                            .fillMaxWidth()
                    )
                    BrandButton(
                        onClick = {
                            showCancel.value = true
                        },
                        text = stringResource(id = R.string.cancel_order),
                        modifier = Modifier.fillMaxWidth(),
                        backgroundColor = COLOR_GRAY_4,
                        contentColor = COLOR_BLACK,
                    )
                }
            }
        } else {
            Box(
                modifier = Modifier.height(ORDER_TOP_HEIGHT),
                contentAlignment = Alignment.Center
            ) {
                ProgressIndicator(
                    modifier = Modifier
                        .size(48.dp),
                    color = BRAND_COLOR,
                )
            }
        }
    }
}

/**
 * Sends the cancel request for an order. A blank id shows a toast and drops the cancelling flag
 * again, so a later tap can try once more.
 */
private fun cancelOrder(
    info: OrderFullInfo,
    toastHost: ToastHost,
    apiUtils: ApiUtilsFactory,
) {
    // This flag is read and set on the calling thread before any request starts, so a second tap
    // on the dialog's confirm button while a cancel is pending returns at once. The answer clears
    // the flag.
    if (Variables.getInstance().ORDER_IS_CANCELLING) {
        return
    }
    Variables.getInstance().ORDER_IS_CANCELLING = true
    val id = info.id
    if (id.isNotBlank()) {
        // The loading screen is shown only when there is an id to cancel, before the background
        // request starts.
        AppVars.getInstance().SHOW_LOADING_SCREEN.postValue(true)
    } else {
        toastHost.show("Idef is empty")
        Variables.getInstance().ORDER_IS_CANCELLING = false
        return
    }
    // The cancel request runs off the calling thread; its answer ends the cancelling state.
    runThread {
        // The response handler receives the id and the toast host, so results and errors can be
        // reported to the user.
        apiUtils.cancelOrder(id).onEach {
            handleCancelOrderResponse(it, id, toastHost)
        }.handleCatchAndCollect()
    }
}

/**
 * Draws text in a pill of the brand colour. A blank text draws nothing at all, not even the
 * background.
 */
@Composable
internal fun StatusBlock(
    modifier: Modifier = Modifier,
    text: String,
) {
    if (text.isBlank()) return
    Box(
        modifier = modifier
            .background(BRAND_COLOR, CircleShape),
        contentAlignment = Alignment.TopStart
    ) {
        BrandText(
            text = text,
            modifier = Modifier
                .padding(
                    horizontal = 16.dp,
                    vertical = 8.dp
                ),
            color = Color.White,
            fontSize = 12,
        )
    }
}

/**
 * Fills the shared SyncProtoRes state by hand, because the sheet reads its status and order list
 * from there and not from parameters.
 */
@Composable
private fun OrderProgressInfoPreview() {
    LaunchedEffect(Unit) {
        // Two identical debug orders are added so the strip shows more than one entry. Each run of
        // this effect adds two more to the shared list.
        SyncProtoRes.ACTIVE_ORDERS.add(ActiveOrder.DEBUG)
        SyncProtoRes.ACTIVE_ORDERS.add(ActiveOrder.DEBUG)
        // WaitingDriver is one of the three statuses that show the cancel button, so the preview
        // includes it.
        SyncProtoRes.ORDER_STATUS_STRING.postValue(OrderStatusString.WaitingDriver)
        withContext(Dispatchers.IO) {
        }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF968B8B)),
        contentAlignment = Alignment.BottomCenter,
    ) {
        AndroidTheme {
            OrderProgressInfo(
                orderInfo = OrderFullInfo.DEBUG,
                supportPhone = "",
            )
        }
    }
}
