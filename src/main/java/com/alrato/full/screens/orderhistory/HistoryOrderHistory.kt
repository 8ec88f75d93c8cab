/*
 * Draws the card-style list items for order history: one overload for an OrderHistory entry, one
 * for an OrderFullInfo, and one for a planned PreOrder. Each card is built inside
 * DefaultOrderBlock, which supplies the white rounded background, the shadow and the optional
 * click handling. DefaultOrderBlock gets the shadow blur from resolveElevation, using the
 * elevation passed in or, when none is passed, whether the card is clickable. Only the
 * OrderHistory card has repeat and reverse buttons; each fetches the full order by id in a
 * coroutine and passes every emitted result to its handler.
 */
package com.alrato.full.screens.orderhistory

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alrato.full.R
import com.alrato.full.components.BaseDivider
import com.alrato.full.components.brand.BrandText
import com.alrato.full.extensions.boxShadow
import com.alrato.full.extensions.rememberApiUtils
import com.alrato.full.handleCatchAndCollect
import com.alrato.full.screens.menu.future.AddressesInfo
import com.alrato.full.screens.order.TopAddressSimpleInfo
import com.alrato.full.theme.COLOR_B3
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_E8
import com.alrato.full.theme.COLOR_GRAY
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import ru.alrato.api.data.api.address.GlobalAddressData
import ru.alrato.api.data.api.history.OrderHistory
import ru.alrato.api.data.api.order.OrderFullInfo
import ru.alrato.api.data.api.order.preorder.PreOrder
import ru.alrato.api.utils.modules.ApiUtilsFactory

/**
 * Card for one history entry with date, status badge, order number, payment icon, price, stars,
 * addresses and a footer. apiUtils is used only by the repeat and reverse buttons of the default
 * footer. A caller-supplied bottomContent replaces that whole footer.
 */
@Composable
fun DrawItemOrderHistory(
    orderHistory: OrderHistory,
    apiUtils: ApiUtilsFactory,
    onClick: (() -> Unit)? = null,
    elevation: Dp = 4.dp,
    bottomContent: (@Composable () -> Unit)? = null
) {
    // The scope is tied to this composable, so coroutines started by the footer buttons are
    // cancelled when the card leaves composition.
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current

    // elevation defaults to 4.dp here and is never null, so resolveElevation always takes its
    // first branch for this card: 4.dp gives a 16.dp shadow blur.
    DefaultOrderBlock(elevation = elevation, onClick = onClick) {
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)) {
            // Верхняя строка: Дата и Статус
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) makes the date take all free width, which pushes the status badge to
                // the right end of the row.
                BrandText(
                    text = orderHistory.timeWhen,
                    modifier = Modifier.weight(1f),
                    color = COLOR_BLACK,
                    font = 14
                )
                // The badge background comes from orderHistory.statusOrderColor, so each status
                // gets its own color behind the white label.
                Box(
                    modifier = Modifier
                        .background(orderHistory.statusOrderColor, RoundedCornerShape(4.dp))
                        .padding(horizontal = 6.dp)
                ) {
                    BrandText(
                        text = orderHistory.statusOrder,
                        color = Color.White,
                        font = 10,
                        lineHeight = 14.sp
                    )
                }
            }
            Spacer(modifier = Modifier.height(4.dp))
            // Средняя строка: Номер заказа, способ оплаты и цена
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    BrandText(
                        text = stringResource(R.string.order_number),
                        font = 14,
                        color = COLOR_GRAY
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    // basicMarquee scrolls an id too long for the row instead of cutting it off.
                    BrandText(
                        text = orderHistory.id,
                        modifier = Modifier.basicMarquee(),
                        color = COLOR_GRAY,
                        font = 14
                    )
                }
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // Иконка способа оплаты
                    val painter = painterResource(
                        id = when (orderHistory.calculationId) {
                            // Id 1 picks cash_green and id 3 picks card_ad from the API module's
                            // resources. Every other id falls back to this app's work drawable.
                            1 -> ru.alrato.api.R.drawable.cash_green
                            3 -> ru.alrato.api.R.drawable.card_ad
                            else -> R.drawable.work
                        }
                    )
                    Image(
                        painter,
                        contentDescription = "payment method",
                        Modifier.size(18.dp)
                    )
                    Spacer(modifier = Modifier.width(12.dp))
                    // The price is formatted into the order_price string resource rather than
                    // shown as a raw value.
                    BrandText(
                        text = stringResource(R.string.order_price, orderHistory.priceClient),
                        font = 14,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
            Spacer(modifier = Modifier.height(6.dp))
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically){
                // The rating string is parsed to an Int. "4" draws four stars, while "", "4.5" or
                // any other text that doesn't parse gives 0. A negative number also draws nothing,
                // because repeat runs zero times for it. On this card a zero rating leaves the row
                // empty.
                val rated = orderHistory.rating.toIntOrNull() ?: 0
                repeat(rated) {
                    Image(
                        Icons.Filled.Star,
                        contentDescription = "rating",
                        modifier = Modifier.size(16.dp),
                        colorFilter = ColorFilter.tint(COLOR_GRAY)
                    )
                }
            }
            // Разделитель и адреса
            Spacer(modifier = Modifier.height(4.dp))
            // The divider keeps 4.dp below itself, and the address row adds 8.dp on top of that.
            BaseDivider(Modifier.padding(bottom = 4.dp))

            Row(
                modifier = Modifier
                    .padding(start = 10.dp, top = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // toFull() turns the history entry into the form AddressesInfo accepts, so this
                // card reuses the same address block as the OrderFullInfo card. canChange is
                // passed as false.
                AddressesInfo(
                    orderFullInfo = orderHistory.toFull(),
                    canChange = false
                )
            }
            // A supplied bottomContent replaces the details label and both action buttons, so a
            // card built this way cannot repeat or reverse the order.
            if (bottomContent != null) {
                Spacer(modifier = Modifier.height(4.dp))
                bottomContent()
            } else {
                // Default footer: a centred details label followed by the repeat and reverse
                // buttons, spaced 16.dp apart.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 4.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // "Подробнее" в самом центре
                    Box(
                        modifier = Modifier.padding(14.dp),
                        contentAlignment = Alignment.Center
                    ) {

                        BrandText(
                            text = "Подробнее",
                            color = COLOR_GRAY // Серый цвет
                        )
                    }

                    Spacer(modifier = Modifier.width(16.dp))

                    // Кнопка "Повторить заказ"
                    val onRepeatClick = remember(coroutineScope, apiUtils, orderHistory, context) {
                        { repeatOrder(coroutineScope, context, apiUtils, orderHistory) }
                    }

                    // onRepeatClick is remembered with keys on the scope, apiUtils, the entry and
                    // the context. The same lambda instance survives recompositions until one of
                    // those changes. The modifiers draw the grey fill first and then clip, so the
                    // rounded shape holds for whatever is drawn later.
                    Box(
                        modifier = Modifier
                            .background(COLOR_E8, RoundedCornerShape(14.dp)) // Серый фон
                            .clip(RoundedCornerShape(14.dp))
                            .padding(14.dp)
                            .clickable(onClick = onRepeatClick),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.repeat_order_icon), // Стрелка "Повторить"
                            contentDescription = "",
                            modifier = Modifier
                                .size(18.dp),
                            colorFilter = ColorFilter.tint(COLOR_BLACK) // Черная иконка
                        )
                    }

                    Spacer(modifier = Modifier.width(16.dp))

                    // Кнопка "Обратный заказ"
                    val onInvertClick = remember(coroutineScope, apiUtils, orderHistory, context) {
                        { createInvertOrder(coroutineScope, context, apiUtils, orderHistory) }
                    }

                    // Same layout as the repeat button, with its own remembered lambda that starts
                    // createInvertOrder for this entry.
                    Box(
                        modifier = Modifier
                            .background(COLOR_E8, RoundedCornerShape(14.dp)) // Серый фон
                            .clip(RoundedCornerShape(14.dp))
                            .padding(14.dp)
                            .clickable(onClick = onInvertClick),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.return_order_icon), // Стрелка "Обратный заказ"
                            contentDescription = "",
                            modifier = Modifier
                                .size(18.dp),
                            colorFilter = ColorFilter.tint(COLOR_BLACK) // Черная иконка
                        )
                    }
                }
            }

        }
    }
}

/**
 * Starts a coroutine that loads the full order by orderHistory.id and passes each emitted
 * OrderFullInfo, with the context, to handleInvertOrder. The flow is collected through
 * handleCatchAndCollect.
 */
private fun createInvertOrder(
    coroutineScope: CoroutineScope,
    context: Context,
    apiUtils: ApiUtilsFactory,
    orderHistory: OrderHistory
) {
    try {
        // launch returns at once and runs its body later. The surrounding catch therefore sees
        // only exceptions thrown by the launch call itself, not by the request or the handler.
        coroutineScope.launch {
            apiUtils.getOrderFullInfo(orderHistory.id)
                .onEach { handleInvertOrder(it, context) }
                .handleCatchAndCollect()
        }
    } catch (e: Exception) {
        // The toast uses the context captured when the click lambda was remembered.
        Toast.makeText(context, "Не удалось создать обратный заказ", Toast.LENGTH_SHORT).show()
    }
}

/**
 * Works like createInvertOrder, but each emitted value goes to handleRepeatOrder through a
 * function reference, and the context is used only for the failure toast.
 */
private fun repeatOrder(
    coroutineScope: CoroutineScope,
    context: Context,
    apiUtils: ApiUtilsFactory,
    orderHistory: OrderHistory
) {
    try {
        coroutineScope.launch {
            apiUtils.getOrderFullInfo(orderHistory.id)
                .onEach(::handleRepeatOrder)
                .handleCatchAndCollect()
        }
    } catch (e: Exception) {
        Toast.makeText(context, "Не удалось повторить заказ", Toast.LENGTH_SHORT).show()
    }
}

/**
 * Card built from an already loaded OrderFullInfo. It takes no apiUtils, so its default footer has
 * only the details label and no action buttons. The top row shows the local time and the price
 * with VAT instead of a status badge.
 */
@Composable
fun DrawItemOrderHistory(
    orderFullInfo: OrderFullInfo,
    onClick: (() -> Unit)? = null,
    elevation: Dp = 4.dp,
    bottomContent: (@Composable () -> Unit)? = null
) {
    DefaultOrderBlock(elevation = elevation, onClick = onClick) {
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)) {
            // ВЕРХНЯЯ СТРОКА: Дата и Стоимость
            Row(
                horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top,
                modifier = Modifier.fillMaxWidth()
            ) {
                // The weighted date fills the row, so the bold price sits at the right edge.
                BrandText(
                    text = orderFullInfo.timeWhenLocal,
                    modifier = Modifier.weight(1f),
                    color = COLOR_GRAY,
                    font = 14
                )
                BrandText(
                    text = stringResource(R.string.order_price, orderFullInfo.priceWithNds),
                    font = 14,
                    fontWeight = FontWeight.Bold
                )
            }

            Spacer(modifier = Modifier.height(4.dp))

            // СРЕДНЯЯ СТРОКА: Рейтинг/Статус (слева) и Вид расчета (справа)
            Row(
                modifier = Modifier
                    .padding(bottom = 8.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Блок рейтинга/статуса
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Same parsing as the history card, but taken from rating.rated and tinted
                    // black. Here a rating that doesn't parse, or one of zero or below, shows the
                    // rate_empty text instead of an empty row.
                    val stars = orderFullInfo.rating.rated.toIntOrNull() ?: 0
                    if (stars > 0) {
                        repeat(stars) {
                            Image(
                                Icons.Filled.Star,
                                contentDescription = "rating",
                                modifier = Modifier.size(16.dp),
                                colorFilter = ColorFilter.tint(COLOR_BLACK)
                            )
                        }
                    } else {
                        BrandText(
                            stringResource(R.string.rate_empty),
                            modifier = Modifier,
                            font = 10,
                            fontWeight = FontWeight(400)
                        )
                    }
                }

                // Блок "Вид расчета" справа
                Spacer(modifier = Modifier.width(16.dp)) // Небольшой отступ от рейтинга
                // textAlign End keeps the calculation text right-aligned when it wraps.
                // SpaceBetween on the parent row has already pushed it to the right end.
                BrandText(
                    text = orderFullInfo.calculation,
                    font = 14,
                    color = COLOR_BLACK,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.End
                )
            }
            BaseDivider(Modifier.padding(bottom = 4.dp))

            // СТРОКА НОМЕРА ЗАКАЗА
            Row(
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top
            ) {
                BrandText(
                    text = stringResource(R.string.order_number),
                    modifier = Modifier,
                    font = 14,
                    fontWeight = FontWeight(700)
                )
                Spacer(modifier = Modifier.width(8.dp))
                // The id scrolls with basicMarquee, as on the history card, so a long number stays
                // on one line.
                BrandText(
                    text = orderFullInfo.id,
                    modifier = Modifier.basicMarquee(),
                    font = 14,
                    fontWeight = FontWeight(500) // Медиум
                )
            }
            BaseDivider(Modifier.padding(top = 4.dp))
            Row(
                modifier = Modifier
                    .padding(start = 10.dp, top = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The OrderFullInfo is passed as is, which is the same block the history card
                // feeds through toFull().
                AddressesInfo(
                    orderFullInfo = orderFullInfo,
                    canChange = false
                )
            }
            // Without bottomContent the footer is only the details label, padded 20.dp from the
            // addresses.
            if (bottomContent != null) {
                Spacer(modifier = Modifier.height(4.dp))
                bottomContent()
            } else {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 20.dp),
                    contentAlignment = Alignment.Center
                ) {

                    BrandText(
                        text = "Подробнее",
                        color = COLOR_GRAY // Серый цвет
                    )
                }
            }

        }
    }
}

/**
 * Card for a planned order. It gets no elevation argument, so resolveElevation gives 16.dp of
 * shadow when onClick is set and no shadow when it is null.
 */
@Composable
fun DrawPlannedOrder(item: PreOrder, onClick: (() -> Unit)? = null) {
    DefaultOrderBlock(onClick = onClick) {
        Column(
            Modifier
                .fillMaxWidth()
                .padding(16.dp)
        ) {
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start, modifier = Modifier.fillMaxWidth()) {
                // Weights of 0.35 and 0.65 split the row width between the time and the
                // calculation text, whatever their lengths.
                BrandText(
                    text = item.timeWhen,
                    modifier = Modifier.weight(0.35f),
                    fontWeight = FontWeight(700),
                    font = 14
                )
                // Both top texts are bold 14 so the time and the calculation read as one heading
                // line.
                BrandText(item.calculation, modifier = Modifier.weight(0.65f), fontWeight = FontWeight(700), font = 14)
            }
            BaseDivider(Modifier.padding(top = 8.dp, bottom = 4.dp))
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start, modifier = Modifier.fillMaxWidth()) {
                BrandText(stringResource(R.string.order_number), modifier = Modifier, fontWeight = FontWeight(700), font = 14)
                Spacer(modifier = Modifier.width(8.dp))
                BrandText(
                    text = item.id,
                    font = 14,
                    fontWeight = FontWeight(500),
                    modifier = Modifier.basicMarquee()
                )
            }
            BaseDivider(Modifier.padding(top = 4.dp))
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier.padding(start = 10.dp, top = 24.dp)
            ) {
                BrandText(
                    text = item.timeWhenStr,
                    font = 12,
                    color = COLOR_B3,
                    modifier = Modifier.padding(top = 8.dp, end = 12.dp)
                )
                // Both stored addresses go through GlobalAddressData.unparseAddress before
                // TopAddressSimpleInfo gets them. The time text to the left is padded 8.dp from
                // the top to line up with them.
                TopAddressSimpleInfo(
                    GlobalAddressData.unparseAddress(item.addressFrom),
                    GlobalAddressData.unparseAddress(
                        item.addressTo
                    ), ""
                )
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 20.dp),
                contentAlignment = Alignment.Center
            ) {

                BrandText(
                    text = "Подробнее",
                    color = COLOR_GRAY // Серый цвет
                )
            }
        }
    }
}


/**
 * Preview of the planned-order card in light and dark themes.
 */
@PreviewLightDark
@Composable
private fun DrawPlannedOrderPreview() {
    // The list is a snapshot state list, so removing an item redraws the LazyColumn.
    val list = remember { mutableStateListOf<PreOrder>(PreOrder.DEBUG, PreOrder.DEBUG) }

    LazyColumn(modifier = Modifier.fillMaxWidth()) {
        // Tapping a preview card removes it from the list, which also shows the clickable shadow
        // in use.
        items(list) { it ->
            DrawPlannedOrder(it) { list.remove(it) }
        }
    }
}

/**
 * Preview of the history card in light and dark themes, with the default footer and a real
 * apiUtils from rememberApiUtils.
 */
@PreviewLightDark
@Composable
private fun DrawItemOrderHistoryPreview() {
    val list = remember {
        // One DEBUG copy with _rating set to "1" next to the plain DEBUG entry, to show how the
        // star row renders for each.
        mutableStateListOf<OrderHistory>(OrderHistory.DEBUG.copy(_rating = "1"), OrderHistory.DEBUG)
    }

    Box(Modifier.padding(8.dp), contentAlignment = Alignment.Center) {
        LazyColumn(modifier = Modifier.fillMaxWidth()) {
            items(list) {
                DrawItemOrderHistory(
                    it,
                    rememberApiUtils(),
                )
            }
        }
    }
}

/**
 * Shared card shell for every item in this file. The shape defaults to a 28.dp rounded rectangle.
 */
@Composable
private fun DefaultOrderBlock(
    shape: Shape = RoundedCornerShape(28.dp),
    elevation: Dp? = null,
    onClick: (() -> Unit)? = null,
    content: @Composable () -> Unit = {}
) {
    // The first value is computed during the first composition, so the shadow is right on the
    // first frame, before the effect below has run.
    var elevationResult by remember {
        mutableStateOf(
            resolveElevation(
                elevation,
                onClick
            )
        )
    }
    // Обновляем результат только если изменились исходные параметры
    LaunchedEffect(onClick, elevation) {
        // The effect restarts whenever onClick or elevation is a new value, and it recomputes the
        // blur. A caller that builds a new lambda on each recomposition restarts it each time.
        elevationResult = resolveElevation(elevation, onClick)
    }
    // Order matters here. The outer padding gives 8.dp of space above and below each card, and the
    // shadow is drawn before the white background so it sits beneath it. clip comes last, so the
    // content and the click ripple stay inside the rounded shape.
    val modifier = Modifier
        .fillMaxWidth()
        .padding(top = 8.dp, bottom = 8.dp)
        .boxShadow(
            color = Color.Black.copy(alpha = 0.08f),
            blurRadius = elevationResult,
            shape = shape
        )
        .background(Color.White, shape)
        .heightIn(min = 48.dp)
        .clip(shape)

    // clickable is disabled when onClick is null, so a card without a handler shows no ripple. The
    // remembered wrapper is rebuilt only when onClick changes.
    Box(
        modifier = modifier
            .clickable(
                enabled = onClick != null,
                onClick = remember(onClick) { { onClick?.invoke() } }
            )
    ) {
        content()
    }
}

/**
 * Picks the shadow blur radius for DefaultOrderBlock from the given elevation and whether the card
 * is clickable.
 */
private fun resolveElevation(elevation: Dp?, onClick: (() -> Unit)?): Dp {
    return when {
        // An explicit elevation is multiplied by four: 4.dp becomes 16.dp and 2.dp becomes 8.dp. A
        // passed 0.dp gives no shadow, even on a clickable card.
        elevation != null -> elevation * 4f
        // With no elevation given, a clickable card gets 16.dp, the same blur as the default 4.dp.
        // A card with neither elevation nor a handler gets 0.dp.
        onClick != null -> 16.dp
        else -> 0.dp
    }
}
