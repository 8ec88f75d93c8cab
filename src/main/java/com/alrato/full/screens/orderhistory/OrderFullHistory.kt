/*
 * Renders the detail drawer for one past order from an OrderFullInfo: the price breakdown,
 * optional carrier and contract links, call-driver and receipt actions, return and repeat
 * shortcuts, and then either the driver card with a help button or the tariff with a cancel
 * action. Screen changes are made by posting a BottomSheetEnums target to
 * SyncProtoRes.CURRENT_SHEET_STATE and a back target to SyncProtoRes.BACK_STACK. The return and
 * repeat helpers write the route into the shared Variables.instance singleton before posting the
 * sheet change. OrderInfoItem and OrderInfoItemWithArrow are the row building blocks, and three
 * previews render fixtures.
 */
package com.alrato.full.screens.orderhistory

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBackIosNew
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.alrato.full.R
import com.alrato.full.handleCatchAndCollect
import com.alrato.full.moveToCallPhone
import com.alrato.full.activities.ActivityWebView
import com.alrato.full.components.BaseDivider
import com.alrato.full.components.DriverInfoItem
import com.alrato.full.components.brand.BrandButton
import com.alrato.full.components.brand.BrandText
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.extensions.rememberApiUtils
import com.alrato.full.extensions.rememberToastHost
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_E8
import com.alrato.full.theme.COLOR_GRAY
import com.alrato.full.theme.COLOR_LIGHT_GRAY
import com.alrato.full.utils.AppMetrics
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.onEach
import ru.alrato.api.data.api.order.AddressFrom
import ru.alrato.api.data.api.order.AddressTo
import ru.alrato.api.data.api.order.OrderFullInfo
import ru.alrato.api.utils.modules.LogUtils

/**
 * Builds the drawer for one order; onClickCancelOrder defaults to a no-op, so only onClickHelp
 * must be supplied, as the previews do.
 */
@Composable
fun OrderFullHistoryDrawer(
    orderFullInfo: OrderFullInfo,
    onClickCancelOrder: () -> Unit = {},
    onClickHelp: () -> Unit,
) {
    val context = LocalContext.current
    val apiUtils = rememberApiUtils()
    // The clipboard and coroutine scope are needed because setClipEntry is a suspend call and must
    // be launched from the long-press callback.
    val clipboard = LocalClipboard.current
    val scope = rememberCoroutineScope()
    val hostState = rememberToastHost()

    // Keyed on the order id, so the request is made once per shown order and restarts only when a
    // different order is passed; the effect's coroutine is cancelled when the drawer leaves
    // composition.
    LaunchedEffect(orderFullInfo.id) {
      if (orderFullInfo.showContractInfo) {
          // The contract request uses the id stored in Variables.instance.ORDER_ID_TO_OPEN, not
          // orderFullInfo.id; if that string is not an integer, toIntOrNull gives null and no
          // request is made. Each emitted value is passed to collectOrderContractInfo.
          Variables.instance.ORDER_ID_TO_OPEN.toIntOrNull()?.let { id ->
              apiUtils.getContractInfo(id)
                  .onEach(::collectOrderContractInfo)
                  .handleCatchAndCollect()
          }
      }
    }
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        // The lambda holds the price rows; every row is preceded by a BaseDivider so separators
        // sit between rows in every branch.
        DrawItemOrderHistory(
            orderFullInfo = orderFullInfo,
        ) {
            BaseDivider()
            OrderInfoItem(
                title = stringResource(R.string.payment_all_cost),
                content = stringResource(R.string.order_price, orderFullInfo.priceWithNds.toString())
            )
            // With showNdsDetails the total is split into the trip price and the Nds amount, both
            // greyed as sub-items of the total; otherwise the payment method from calculation and
            // a fixed "without Nds" label are shown.
            if (orderFullInfo.showNdsDetails) {
                BaseDivider()
                OrderInfoItem(
                    title = stringResource(R.string.the_trip),
                    content = stringResource(R.string.order_price, orderFullInfo.priceWithoutNds.toString()),
                    needGrayRight = true
                )
                BaseDivider()
                OrderInfoItem(
                    title = stringResource(R.string.payment_the_nds),
                    content = stringResource(R.string.order_price, orderFullInfo.priceNds.toString()),
                    needGrayRight = true
                )
            } else {
                BaseDivider()
                OrderInfoItem(title = stringResource(R.string.payment_str), content = orderFullInfo.calculation)
                BaseDivider()
                OrderInfoItem(title = stringResource(R.string.payment_the_nds), content = stringResource(R.string.without_payment_the_nds))
            }

            BaseDivider()
            // Distance, trip time and paid waiting time are always shown, whichever price branch
            // was taken above.
            OrderInfoItem(title = "Дистанция", content = stringResource(R.string.order_distance, orderFullInfo.kmInternal))

            BaseDivider()
            OrderInfoItem(title = "Время в пути", content = stringResource(R.string.order_time, orderFullInfo.runtime))

            BaseDivider()
            OrderInfoItem(title = "Время платного ожидания", content = stringResource(R.string.order_time, orderFullInfo.payTimeWait))

        }

        // Contract links are shown under the same showContractInfo flag that triggers the contract
        // request in the effect above.
        if (orderFullInfo.showContractInfo) {
            // Padding comes before the border, so the 16dp top gap lies outside the bordered box,
            // and the clip uses the same 20dp radius as the border.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(20.dp))
                    .padding(top = 16.dp)
                    .border(1.dp, Color(0xFFF2F2F2), RoundedCornerShape(20.dp))
            ) {
                // Opens the carrier and partner sheet and records this history-detail sheet as the
                // back target, so returning leads here.
                OrderInfoItemWithArrow(
                    icon = painterResource(R.drawable.info_icon),
                    text = stringResource(R.string.carrier_and_partner)
                ) {
                    LogUtils.saveLog("OrderInfoItemWithArrow", "info_icon")
                    SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.CarrierAndPartnerScreen)
                    SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.SettingMenuAddressesHistoryFullInfo)
                }

                BaseDivider()

                // Same pattern as the carrier row, opening the chartering agreement sheet with
                // this sheet as the back target.
                OrderInfoItemWithArrow(
                    icon = painterResource(R.drawable.paper_icon),
                    text = stringResource(R.string.contract_carriage_order)
                ) {
                    LogUtils.saveLog("OrderInfoItemWithArrow", "paper_icon")
                    SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.CharteringAgreementScreen)
                    SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.SettingMenuAddressesHistoryFullInfo)
                }
            }
        }
        // AnimatedVisibility animates the call button in or out whenever canCallToDriver() changes
        // between compositions.
        AnimatedVisibility(orderFullInfo.canCallToDriver()) {
            Row(
                modifier = Modifier
                    .background(color = COLOR_E8, shape = RoundedCornerShape(14.dp))
                    .clip(RoundedCornerShape(14.dp))
                    .padding(vertical = 10.dp)
                    .fillMaxWidth()
                    .combinedClickable(
                        onClick = {
                            var phone = orderFullInfo.driver.phone
                            if (orderFullInfo.driver.addNumber.isNotBlank()) {
                                // The extension is appended after a comma only when it is not
                                // blank; for phone "+7900" and addNumber "12" the call gets
                                // "+7900,12".
                                phone += ",${orderFullInfo.driver.addNumber}"
                            }
                            context.moveToCallPhone(phone)
                        },
                        // Long press copies the driver's phone to the clipboard
                        onLongClick = {
                            val phoneText = orderFullInfo.driver.phone + " добавочный " + orderFullInfo.driver.addNumber
                            val clipData = ClipData.newPlainText("label", AnnotatedString(phoneText))
                            scope.launch {
                                // Copies "phone добавочный addNumber", for example "+7900
                                // добавочный 12", then shows the copied toast through the drawer's
                                // own toast host after the clip entry is set.
                                clipboard.setClipEntry(ClipEntry(clipData))
                                hostState.show(context.getString(R.string.copied))
                            }
                        }
                    ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                Image(
                    painterResource(R.drawable.call),
                    "",
                    modifier = Modifier.size(18.dp),
                    colorFilter = ColorFilter.tint(COLOR_BLACK)
                )
                Spacer(modifier = Modifier.width(8.dp))
                BrandText(stringResource(R.string.call_driver), color = COLOR_BLACK, fontSize = 16)
            }
        }
        // getReceipt() is read here for visibility and again on click, so a null at click time
        // makes the click return without opening anything.
        AnimatedVisibility(orderFullInfo.getReceipt() != null) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp, bottom = 16.dp)
            ) {
                // Opens the receipt URL in ActivityWebView, passing it as an intent extra.
                BrandButton(
                    onClick = {
                        val url = orderFullInfo.getReceipt()?.url ?: return@BrandButton
                        val receiptIntent = Intent(context, ActivityWebView::class.java)
                        receiptIntent.putExtra("", url)
                        context.startActivity(receiptIntent)
                    },
                    text = stringResource(R.string.download_receipt),
                    modifier = Modifier.fillMaxWidth(),
                    startIcon = painterResource(R.drawable.receipts),
                    textWeight = 500,
                    backgroundColor = COLOR_E8,
                    contentColor = COLOR_BLACK
                )
            }
        }
        // "Повторить" и "Обратный заказ"
        Row(
            modifier = Modifier.padding(top = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // Both shortcut buttons carry weight(1f), so they split the row's width equally on
            // either side of the 10dp spacer.
            Row(
                modifier = Modifier
                    .background(color = COLOR_E8, shape = RoundedCornerShape(14.dp))
                    .clip(RoundedCornerShape(14.dp))
                    .padding(vertical = 10.dp)
                    .weight(1f)
                    .clickable {
                        // Builds a reverse trip from this order and switches to order
                        // configuration.
                        createInvertOrder(orderFullInfo, context)
                    },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                Image(
                    painterResource(R.drawable.return_order_icon),
                    "",
                    modifier = Modifier.size(18.dp),
                    colorFilter = ColorFilter.tint(COLOR_BLACK)
                )
                Spacer(modifier = Modifier.width(8.dp))
                BrandText("Заказать обратно", color = COLOR_BLACK, fontSize = 14)
            }

            Spacer(modifier = Modifier.width(10.dp))

            Row(
                modifier = Modifier
                    .background(color = COLOR_E8, shape = RoundedCornerShape(14.dp))
                    .clip(RoundedCornerShape(14.dp))
                    .padding(vertical = 10.dp)
                    .weight(1f)
                    .clickable {
                        // Reuses this order's addresses unchanged and switches to order
                        // configuration.
                        repeatOrder(orderFullInfo, context)
                    },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                Image(
                    painterResource(R.drawable.repeat_order_icon),
                    "",
                    modifier = Modifier.size(18.dp),
                    colorFilter = ColorFilter.tint(COLOR_BLACK)
                )
                Spacer(modifier = Modifier.width(8.dp))
                BrandText("Повторить", color = COLOR_BLACK, fontSize = 14)
            }
        }
        // A present driver gives the driver card and a help button; with no driver the tariff name
        // and a cancel action are shown instead.
        if (!orderFullInfo.driverIsNull()) {
            DriverInfoItem(driver = orderFullInfo.driver)

            BrandButton(
                onClick = onClickHelp,
                text = stringResource(R.string.help),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 20.dp),
                startIcon = painterResource(R.drawable.support_call)
            )
        } else {
            // Only the tariff label is bold; the class name is appended after it in the default
            // style.
            BrandText(
                text = buildAnnotatedString {
                    withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                        append(stringResource(R.string.tariff_str))
                    }
                    append(orderFullInfo.classAutoName)
                },
                modifier = Modifier.padding(top = 8.dp)
            )
            Spacer(modifier = Modifier.height(16.dp))

            // The clip follows the background with the same 16dp radius, so the click ripple stays
            // inside the rounded shape; horizontal padding is applied inside the clickable area.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 56.dp)
                    .background(COLOR_LIGHT_GRAY, shape = RoundedCornerShape(16.dp))
                    .clip(RoundedCornerShape(16.dp))
                    .combinedClickable(onClick = {
                        onClickCancelOrder.invoke()
                    })
                    .padding(start = 16.dp, end = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                BrandText(
                    text = stringResource(R.string.cancel_order_inv),
                    modifier = Modifier.padding(start = 16.dp),
                    color = COLOR_BLACK
                )
            }
        }
    }
}

/**
 * Swaps the route ends: the last destination becomes the new origin and the original origin
 * becomes the only destination, so A → B → C turns into C → A and the intermediate stop B is
 * dropped. An empty destination list or any exception shows the same failure toast instead.
 */
private fun createInvertOrder(info: OrderFullInfo, context: Context) {
    try {
        val lastToAddress = info.addressTo.lastOrNull()
        if (lastToAddress != null) {
            // Создаем обратный заказ - меняем местами адреса
            Variables.instance.ADDRESS_FROM = AddressFrom(
                address = lastToAddress.address,
                cityName = lastToAddress.cityName,
                name = lastToAddress.name,
                geoPoint = lastToAddress.geoPoint
            )
            // A new list with one AddressTo replaces the whole destination list rather than
            // editing the previous one.
            Variables.instance.ADDRESSES_TO_LIST = mutableListOf(
                AddressTo(
                    address = info.addressFrom.address,
                    cityName = info.addressFrom.cityName,
                    name = info.addressFrom.name,
                    geoPoint = info.addressFrom.geoPoint
                )
            )
            
            // Переходим на создание заказа
            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.ConfigOrder)
            // The back target is reset to None, so the new order sheet does not return to this
            // history view; the metrics event is sent only after the navigation values are posted.
            SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.None)
            AppMetrics.ConfigOrderInfo.orderReturnOrderScreen()
        } else {
            Toast.makeText(context, "Не удалось создать обратный заказ", Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        Toast.makeText(context, "Не удалось создать обратный заказ", Toast.LENGTH_SHORT).show()
    }
}

/**
 * Copies the origin and all destinations into Variables.instance before posting the order
 * configuration sheet; any exception is caught and reported with a toast.
 */
private fun repeatOrder(info: OrderFullInfo, context: Context) {
    try {
        // Повторяем заказ - используем те же адреса
        Variables.instance.ADDRESS_FROM = info.addressFrom
        // toMutableList makes a new list, so later edits to ADDRESSES_TO_LIST do not change
        // info.addressTo, while ADDRESS_FROM shares the same object as info.addressFrom.
        Variables.instance.ADDRESSES_TO_LIST = info.addressTo.toMutableList()
        
        // Переходим на создание заказа
        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.ConfigOrder)
        SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.None)
        AppMetrics.ConfigOrderInfo.orderRepeatOrderScreen()
    } catch (e: Exception) {
        Toast.makeText(context, "Не удалось повторить заказ", Toast.LENGTH_SHORT).show()
    }
}

/**
 * A tappable row with an icon and label on the left and a forward arrow on the right; onClick
 * defaults to a no-op.
 */
@Composable
fun OrderInfoItemWithArrow(
    icon: Painter,
    text: String,
    onClick: () -> Unit = {},
) {
    // Padding comes before clickable, so the 14dp and 10dp insets lie outside the touch area;
    // SpaceBetween pushes the arrow to the far right.
    Row(
        modifier = Modifier
            .padding(horizontal = 14.dp, vertical = 10.dp)
            .fillMaxWidth()
            .clickable { onClick.invoke() },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Image(
                painter = icon,
                contentDescription = "",
                modifier = Modifier.size(16.dp)
            )
            Spacer(modifier = Modifier.width(16.dp))
            BrandText(
                text = text,
                color = COLOR_BLACK,
                fontSize = 14,
                fontWeight = FontWeight.W400,
            )
        }
        // ArrowBackIosNew is rotated 180 degrees so it points forward instead of back.
        Image(
            imageVector = Icons.Outlined.ArrowBackIosNew,
            contentDescription = "",
            modifier = Modifier
                .size(14.dp)
                .rotate(180f)
        )
    }
}

/**
 * A label and value row with a 40dp minimum height; needGrayRight greys the value for sub-items
 * such as the price split rows.
 */
@Composable
fun OrderInfoItem(title: String, content: String, needGrayRight: Boolean = false) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 40.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The title takes all leftover width through weight(1f), which pushes the value to the
        // right edge at its natural width.
        BrandText(
            text = title,
            modifier = Modifier.weight(1f),
            color = COLOR_GRAY
        )
        BrandText(
            text = content,
            color = if (needGrayRight) COLOR_GRAY else COLOR_BLACK,
            fontSize = 14,
            fontWeight = FontWeight.W500
        )
    }
}

/**
 * Each preview passes only onClickHelp and a fixture from OrderFullInfo, so each branch is seen
 * only if its fixture sets the matching flags.
 */
@Preview
@Composable
private fun OrderDriverNullPreview() {
    OrderFullHistoryDrawer(
        orderFullInfo = OrderFullInfo.DRIVER_NULL,
        onClickHelp = {}
    )
}

@Preview
@Composable
private fun OrderPreviewWithoutNds() {
    OrderFullHistoryDrawer(
        orderFullInfo = OrderFullInfo.DEBUG_WITHOUT_NDS,
        onClickHelp = {}
    )
}

@Preview
@Composable
private fun OrderPreview() {
    OrderFullHistoryDrawer(
        orderFullInfo = OrderFullInfo.DEBUG,
        onClickHelp = {}
    )
}
