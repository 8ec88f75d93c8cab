/*
 * Shows the client's saved payment methods inside a dialog, where the user can pick one or
 * long-press a card to remove it. The visible list in mCardsData is always rebuilt by updateItems
 * from the ClientOptions held in local state. On first composition the screen shows the globally
 * held options right away, then loadItems refreshes them from the API. A long-press stores the
 * card in Variables and opens a confirmation dialog, whose positive button runs launchRemoveCard.
 * A tap writes the choice into Variables and switches the bottom sheet to ConfigOrder.
 */
package com.alrato.full.screens.order

import android.content.Context
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import com.alrato.full.R
import com.alrato.full.activities.ActivityMain
import com.alrato.full.components.BaseDialog
import com.alrato.full.components.UiModePreviews
import com.alrato.full.components.BrandAlertDialog
import com.alrato.full.components.CardDrawer
import com.alrato.full.data.BrandAlertDialogButton
import com.alrato.full.data.TypeBrandAlertDialogButton
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.extensions.rememberApiUtils
import com.alrato.full.extensions.rememberCacheUtils
import com.alrato.full.extensions.rememberToastHost
import com.alrato.full.extensions.runOnUiThread
import com.alrato.full.handleCatch
import com.alrato.full.handleCatchAndCollect
import com.alrato.full.models.OrderViewModel
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.AndroidTheme
import ru.alrato.api.canShowDialogAddCard
import ru.alrato.api.data.api.CardData
import ru.alrato.api.data.api.options.ClientOptions

@Composable
fun SelectPaymentMethod() {
    // Holds the entries from the current options in order, possibly followed by the
    // CardData.NOT_ACCESS placeholder that updateItems appends.
    val mCardsData = remember { mutableStateListOf<CardData>() }
    // Until the LiveData emits, this is the empty string, and that value is passed to every
    // CardDrawer.
    val selectedPaymentMethodVmv by Variables.instance.SELECTED_PAYMENT_METHOD_STATE.observeAsState("")
    val mApiUtils = rememberApiUtils()
    val cacheUtils = rememberCacheUtils()
    val viewModelCreator = viewModel<OrderViewModel>()
    val clientOptions = remember { mutableStateOf(ClientOptions.DEFAULT) }
    // Holds the id of the first entry whose isCard() is true, or "" when there is none; only the
    // item with this id publishes its position.
    var selectedCardId by remember { mutableStateOf("") }
    val mContext: Context = LocalContext.current
    // These local accessors read the state when they are called, so lambdas created in earlier
    // compositions still see current values.
    fun getSelectedCardId() = selectedCardId
    fun setSelectedCardId(value: String) { selectedCardId = value }
    fun getClientOptions(): ClientOptions = clientOptions.value
    fun setClientOptions(value: ClientOptions) { clientOptions.value = value }
    // Replaces the whole list rather than merging it. For example, options with cards c1 and c2
    // give [c1, c2] and select c1.id. The selection is taken before NOT_ACCESS is appended, so the
    // placeholder can never become selected.
    fun updateItems() {
        val cards = getClientOptions().toCardDataList()
        mCardsData.clear()
        mCardsData.addAll(cards)
        val selectedCard = mCardsData.firstOrNull { it.isCard() }
        setSelectedCardId(selectedCard?.id ?: "")
        if (cards.canShowDialogAddCard()) {
            mCardsData.add(CardData.NOT_ACCESS)
        }
    }
    // This runs on Dispatchers.IO. Every emitted response with a non-null result is stored
    // globally and in the cache before the visible list is rebuilt, on the main thread between
    // the list's layouts.
    suspend fun loadItems() = withContext(Dispatchers.IO) {
        // Responses whose result is null are skipped, and errors go through handleCatchAndCollect,
        // which also collects the flow.
        mApiUtils.getClientOptions().onEach { respond ->
            respond.result?.let {
                Variables.instance.setClientOptions(it, mContext)
                cacheUtils.writeClientOptions(it)
                // The Compose state and the snapshot list are written only on the main dispatcher.
                withContext(Dispatchers.Main) {
                    setClientOptions(it)
                    updateItems()
                }
            }
        }.handleCatchAndCollect()
    }
    // Keyed on Unit, so this runs once each time the screen enters composition. The cached options
    // are shown first, and loadItems then suspends until the API flow completes.
    LaunchedEffect(Unit) {
        Variables.instance.URL_TO_OPEN = mApiUtils.getPaymentUrl()
        setClientOptions(Variables.instance.CLIENT_OPTIONS)
        updateItems()
        loadItems()
    }
    var showRemoveCardDialog by remember { mutableStateOf(false) }
    fun setShowRemoveCardDialog(value: Boolean) { showRemoveCardDialog = value }
    val toastHost = rememberToastHost()
    val coroutineScope = rememberCoroutineScope()
    // Reads the card from Variables at the moment of the click; if none is stored, nothing happens
    // and the dialog stays open.
    fun launchRemoveCard() = coroutineScope.launch {
        Variables.instance.SELECTED_CARD_TO_REMOVE?.let { card ->
            mApiUtils.removeCard(card.id).onEach {
                if (it.isSuccess()) {
                    toastHost.show(R.string.card_removed)
                    // Removing the card locally gives immediate feedback. The reload then runs in
                    // its own coroutine, so this collector does not wait for it.
                    mCardsData.remove(card)
                    coroutineScope.launch {
                        loadItems()
                    }
                } else {
                    toastHost.show(it.getErrorMessage())
                }
                // The dialog is closed after both success and failure.
                runOnUiThread {
                    setShowRemoveCardDialog(false)
                }
            }.handleCatch().collect()
        }
    }
    // The confirmation dialog is composed only while the flag is true; dismissing it or pressing
    // "no" clears the flag without removing anything.
    if (showRemoveCardDialog) {
        BrandAlertDialog(
            title = stringResource(R.string.warning),
            message = stringResource(R.string.sure_to_remove_card),
            positiveButton = BrandAlertDialogButton(
                text = stringResource(R.string.yes_mes),
                type = TypeBrandAlertDialogButton.TRANSPARENT,
                onClick = ::launchRemoveCard
            ),
            negativeButton = BrandAlertDialogButton(
                text = stringResource(R.string.no_mes),
                type = TypeBrandAlertDialogButton.GRAY,
                onClick = { setShowRemoveCardDialog(false) }
            ),
            onDismissRequest = { setShowRemoveCardDialog(false) }
        )
    }
    // The lazy content holds the swipe hint, a divider, the cards, and finally the add-new-card
    // item, in that order.
    BaseDialog(
        title = stringResource(R.string.menu_payment_method),
        startPadding = 0.dp,
        endPadding = 0.dp,
        topPadding = 0.dp,
        titleFontSize = 18,
        content = {
        item {
            ComposableSingletonsSelectPaymentMethodKt.swipeToDeleteHintItem(this)
        }
        item {
            ComposableSingletonsSelectPaymentMethodKt.dividerItem(this)
        }
        items(mCardsData) { cardData ->
            if (cardData.id != CardData.NOT_ACCESS.id || getClientOptions().toCardDataList().canShowDialogAddCard()) {
                CardDrawer(
                    modifier = Modifier
                        .onGloballyPositioned {
                            // Publishes the vertical window position of the selected card
                            if (cardData.id == getSelectedCardId()) {
                                // This runs after each layout pass, so the selected card reposts
                                // its position whenever it moves.
                                val positionY = it.positionInWindow().y
                                ActivityMain.CARD_SIZE_DATA.postValue(Pair(cardData, positionY))
                            }
                        },
                    cardData = cardData,
                    selectedPaymentMethod = selectedPaymentMethodVmv,
                    onLongClick = {
                        if (cardData.isCard()) {
                            // The card is stored globally because launchRemoveCard reads it from
                            // Variables, not from this lambda.
                            Variables.instance.SELECTED_CARD_TO_REMOVE = cardData
                            setShowRemoveCardDialog(true)
                        }
                    }
                ) {
                    coroutineScope.launch {
                        // Tapping the placeholder clears CAN_SKIP_ADD_CARD and leaves the selected
                        // payment method unchanged.
                        if (cardData.id == CardData.NOT_ACCESS.id) {
                            Variables.instance.CAN_SKIP_ADD_CARD = false
                        } else {
                            Variables.instance.setSelectedPaymentMethod(cardData.id, mContext)
                        }
                        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.ConfigOrder)
                        // isCorp() is nullable, and comparing with true treats null as false.
                        if (cardData.isCorp() == true) {
                            viewModelCreator.changeToTabAll()
                        }
                        // The image state is posted, so the tapped card's own system is read.
                        val selectedPaymentMethodImage = if (cardData.id == CardData.NOT_ACCESS.id) Variables.instance.SELECTED_PAYMENT_METHOD_IMAGE_STATE.value else cardData.paymentSystem
                        // Any other value, including a null image state, clears
                        // SELECTED_TIME_WHEN; for example, paymentSystem "visa" resets it, while
                        // "corp" keeps it.
                        if (selectedPaymentMethodImage !in listOf("corp", "work")) {
                            Variables.instance.SELECTED_TIME_WHEN = null
                        }
                    }
                }
            }
        }
        item {
            // The add-new-card item always comes last, after the placeholder if that is shown.
            ComposableSingletonsSelectPaymentMethodKt.addNewCardItem(this)
        }
    })
}
@UiModePreviews
@Composable
private fun SelectPaymentMethodPreview() {
    // The preview wraps its content in AndroidTheme.
    AndroidTheme {
        ComposableSingletonsSelectPaymentMethodKt.selectPaymentMethodPreview()
    }
}
