/*
 * Shows the client's payment methods as a list inside a dialog, where a tap makes an entry the
 * selected payment method, a long press on a card asks to remove it, and a button opens a web view
 * for adding a new card. On entry it first fills the list from the client options already held in
 * Variables, then loads fresh options from the API, saves them and rebuilds the list. The
 * remembered options, card list and selected card id are created here and passed to the private
 * helpers below, which rebuild all three together. The card to remove is handed from the
 * long-press handler to the dialog's confirm button through Variables.SELECTED_CARD_TO_REMOVE.
 */
package com.alrato.full.screens.menu

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.alrato.full.R
import com.alrato.full.activities.ActivityMain
import com.alrato.full.components.AddItemContent
import com.alrato.full.components.BaseDialog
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.alrato.api.data.api.CardData
import ru.alrato.api.data.api.options.ClientOptions
import ru.alrato.api.utils.modules.ApiUtilsFactory
import ru.alrato.api.utils.modules.CacheUtils

@Composable
fun PaymentMethods() {
    val toastHostState = rememberToastHost()
    val apiUtils = rememberApiUtils()
    val viewModel: OrderViewModel = viewModel()
    // Holds "" until the LiveData supplies a value, so no entry is shown as selected before then.
    val selectedPaymentMethod = Variables.instance.SELECTED_PAYMENT_METHOD_STATE.observeAsState("")
    val options = remember {
        mutableStateOf(ClientOptions.DEFAULT)
    }
    val cards = remember {
        mutableStateListOf<CardData>()
    }
    val cacheUtils = rememberCacheUtils()
    val coroutineScope = rememberCoroutineScope()
    val selectedCardId = remember {
        mutableStateOf("")
    }
    val context = LocalContext.current
    // Runs once when the screen enters composition. The order matters: the payment URL is set
    // first, then the list is filled from options already in memory so it is not empty while
    // waiting, and only then does the network load replace it.
    LaunchedEffect(Unit) {
        Variables.instance.URL_TO_OPEN = apiUtils.getPaymentUrl()
        options.setOptions(Variables.instance.CLIENT_OPTIONS)
        cards.updateItems(options, selectedCardId)
        loadItems(
            apiUtils,
            context,
            cacheUtils,
            options,
            cards,
            selectedCardId
        )
    }
    val showDialogRemoveCard = remember { mutableStateOf(false) }
    val coroutineScopeRemove = rememberCoroutineScope()
    //- Обработка событий
    //- Показываем диалоговое окно
    if (showDialogRemoveCard.readShowDialogRemoveCard()) {
        BrandAlertDialog(
            title = stringResource(id = R.string.warning),
            message = stringResource(id = R.string.sure_to_remove_card),
            positiveButton = BrandAlertDialogButton(
                stringResource(id = R.string.yes_mes), TypeBrandAlertDialogButton.TRANSPARENT,
                onClick = {
                    coroutineScopeRemove.launch {
                        // With no card stored, the coroutine returns before any removal request is
                        // sent.
                        val selectedCard =
                            Variables.instance.SELECTED_CARD_TO_REMOVE ?: return@launch
                        apiUtils.removeCard(selectedCard.id)
                            .onEach {
                                if (it.isSuccess()) {
                                    toastHostState.show(R.string.card_removed)
                                    // The card is removed locally at once, so it disappears before
                                    // the reload clears the list and rebuilds it from the new
                                    // options.
                                    cards.remove(selectedCard)
                                    coroutineScope.launch {
                                        loadItems(
                                            apiUtils,
                                            context,
                                            cacheUtils,
                                            options,
                                            cards,
                                            selectedCardId
                                        )
                                    }
                                } else {
                                    toastHostState.show(it.getErrorMessage())
                                }
                                // Both the success and the error branch reach this call, so the
                                // dialog closes whether or not the removal worked.
                                runOnUiThread {
                                    showDialogRemoveCard.setShowDialogRemoveCard(false)
                                }
                            }
                            .handleCatch()
                            .collect()
                    }
                }
            ),
            negativeButton = BrandAlertDialogButton(
                stringResource(id = R.string.no_mes),
                TypeBrandAlertDialogButton.GRAY
            ) {
                // Declining only hides the dialog; SELECTED_CARD_TO_REMOVE keeps its value until
                // the next long press overwrites it.
                showDialogRemoveCard.setShowDialogRemoveCard(false)
            },
            onDismissRequest = {
                showDialogRemoveCard.setShowDialogRemoveCard(false)
            }
        )
    }
    //- Наш заголовок
    BaseDialog(
        title = stringResource(id = R.string.menu_payment_method),
        startPadding = 0.dp,
        endPadding = 0.dp,
        topPadding = 0.dp,
        titleFontSize = 18,
    ) {
        item(content = ComposableSingletonsPaymentMethodsKt.swipeToDeleteHintItem)
        item(content = ComposableSingletonsPaymentMethodsKt.dividerItem)
        //- Добавляем элементы
        items(cards.size) {
            val item = cards[it]
            // After each layout pass, only the row whose id matches selectedCardId posts itself
            // and its window y position to ActivityMain.CARD_SIZE_DATA. That id is the first card
            // chosen in updateItems, not necessarily the selected payment method, and with an
            // empty id no row posts anything.
            CardDrawer(modifier = Modifier.onGloballyPositioned { coordinates ->
                if (item.id == selectedCardId.readSelectedCardId()) {
                    ActivityMain.CARD_SIZE_DATA.postValue(
                        Pair(
                            item,
                            coordinates.positionInWindow().y
                        )
                    )
                }
            }, cardData = item, selectedPaymentMethod = selectedPaymentMethod.value, onLongClick = {
                if (item.isCard()) {
                    Variables.instance.SELECTED_CARD_TO_REMOVE = item
                    showDialogRemoveCard.setShowDialogRemoveCard(true)
                }
            }) {
                coroutineScope.launch {
                    // A tap stores the entry's id as the selected payment method and posts its
                    // paymentSystem so the matching image can be shown.
                    Variables.instance.setSelectedPaymentMethod(item.id, context)
                    Variables.instance.SELECTED_PAYMENT_METHOD_IMAGE_STATE.postValue(item.paymentSystem)
                    if (item.isCorp()) {
                        viewModel.changeToTabAll()
                    }
                    // For a payment system other than "corp" or "work", the chosen time is
                    // cleared; for those two it is kept.
                    if (item.paymentSystem !in listOf(
                            "corp", "work"
                        )
                    ) {
                        Variables.instance.SELECTED_TIME_WHEN = null
                    }
                }
            }
        }
        //- Кнопка добавления новой карты
        item {
            AddItemContent(stringResource(id = R.string.add_new_card)) {
                coroutineScope.launch {
                    // The payment URL is fetched again before the web view opens. Setting the back
                    // stack to this menu makes going back from the web view return here.
                    Variables.instance.URL_TO_OPEN = apiUtils.getPaymentUrl()
                    SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.WebView)
                    SyncProtoRes.BACK_STACK.postValue(BottomSheetEnums.PaymentMethodMenu)
                }
            }
        }
    }
}

@Composable
@Preview(showSystemUi = true)
private fun PaymentMethodsPreview() {
    AndroidTheme {
        PaymentMethods()
    }
}

//- Варианты оплаты
private fun MutableState<ClientOptions>.setOptions(options: ClientOptions) {
    this.value = options
}

private fun MutableState<ClientOptions>.readOptions() = this.value

//- Показываем диалоговое окно
private fun MutableState<Boolean>.setShowDialogRemoveCard(
    showDialogRemoveCard: Boolean
) {
    this.value = showDialogRemoveCard
}

private fun MutableState<Boolean>.readShowDialogRemoveCard() =
    this.value

//- Обновление карт
private fun SnapshotStateList<CardData>.updateItems(
    options: MutableState<ClientOptions>,
    selectedCardId: MutableState<String>,
) {
    // The whole list is replaced on each call rather than merged, so entries that are no longer in
    // the options disappear and duplicates cannot pile up.
    val newItems = options.readOptions().toCardDataList()
    this.clear()
    this.addAll(newItems)
    // The first entry that is a card becomes selected. Example: for [cash, card A, card B] the id
    // of card A is stored; if the options contain no card, "" is stored and no row matches it.
    selectedCardId.setSelectedCardId(this.firstOrNull { it.isCard() }?.id ?: "")
}

private fun MutableState<String>.readSelectedCardId() = this.value

//- Загрузка карточек
private suspend fun loadItems(
    apiUtils: ApiUtilsFactory,
    context: Context,
    utils: CacheUtils,
    options: MutableState<ClientOptions>,
    cards: SnapshotStateList<CardData>,
    selectedCardId: MutableState<String>
) {
    // The fetch runs on the IO dispatcher, and the calling coroutine stays suspended until
    // collection of the flow ends.
    withContext(Dispatchers.IO) {
        // Each emitted result with a non-null value is saved to Variables and the cache, then
        // mirrored into the screen state on the main thread, between the list's layouts. A null
        // result leaves the list unchanged.
        apiUtils.getClientOptions()
            .onEach {
                val result = it.result
                if (result != null) {
                    // The same result is kept in Variables and written to the cache, so the
                    // options used to seed the list next time match what is shown now.
                    Variables.instance.setClientOptions(result, context)
                    utils.writeClientOptions(result)
                    withContext(Dispatchers.Main) {
                        options.setOptions(result)
                        cards.updateItems(options, selectedCardId)
                    }
                }
            }
            .handleCatchAndCollect()
    }
}

//- Назначаем значение id выбранной карты
private fun MutableState<String>.setSelectedCardId(selectedCardId: String) {
    // Written only from updateItems, so the selected card id always refers to an entry in the list
    // just built, or is "".
    this.value = selectedCardId
}
