/*
 * Builds the content of the app's side navigation drawer with Jetpack Compose. The header shows
 * the profile name, phone and promocode read from the settings data store, and the bonus score
 * comes from LiveData in ApiVariables. The saved cards and the selected payment method come from
 * Variables and together set the label on the payment row. Each menu item logs an AppMetrics
 * event, then posts a bottom-sheet value to SyncProtoRes.CURRENT_SHEET_STATE, starts a web
 * activity, or runs a drawer helper in the composition's coroutine scope. DrawMenuItem draws one
 * menu row, and the preview hosts the menu with a closed drawer state.
 */
package com.alrato.full.screens.main

import android.content.Context
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.tooling.preview.Preview
import coil.compose.AsyncImage
import com.alrato.full.R
import com.alrato.full.activities.ActivityWebView
import com.alrato.full.components.brand.BrandText
import com.alrato.full.config.AppInitializer
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.theme.COLOR_BLACK
import com.alrato.full.theme.COLOR_GRAY
import com.alrato.full.theme.COLOR_GRAY_4
import com.alrato.full.theme.BRAND_COLOR
import com.alrato.full.utils.AppMetrics
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.alrato.api.data.api.CardData
import ru.alrato.api.prefs.ApiVariables
import ru.alrato.api.utils.getSettingsDataStore

@Composable
fun AppMenu(
    drawerState: DrawerState
) {
    // The drawer helpers below run in this scope, because the click and back callbacks that start
    // them are not coroutines themselves; the scope belongs to this composition.
    val coroutineScope = rememberCoroutineScope()

    val context = LocalContext.current

    // Each of these three collectors maps the settings stream to a single field, and shows an
    // empty string until the first value arrives.
    val profileName by context.getSettingsDataStore().data.map {
        it.userName
    }.collectAsState(initial = "")

    val profileSubtitle by context.getSettingsDataStore().data.map {
        it.userPhone
    }.collectAsState(initial = "")

    // The bonus score reads "0" until the LiveData holds a value.
    val bonusScore by ApiVariables.userBonusScore.observeAsState("0")

    val bonusFormat by context.getSettingsDataStore().data.map {
        it.promocode
    }.collectAsState(initial = "")

    // An empty selected id matches no card, so the payment row then falls back to the cash label.
    val selectedPaymentMethod by Variables.getInstance().SELECTED_PAYMENT_METHOD_STATE.observeAsState("")

    // Before the LiveData emits, the card list holds only CardData.CASH.
    val cards by Variables.getInstance().clientCards.observeAsState(initial = listOf(CardData.CASH).toImmutableList())

    // This is the label shown on the payment row; it starts as the cash label and the effect below
    // rewrites it.
    val selectedCardItem = remember {
        mutableStateOf("Наличные")
    }

    // Back presses are intercepted only while the drawer is open; when it is closed they pass on
    // to other handlers.
    BackHandler(drawerState.isOpen) {
        coroutineScope.launch {
            CloseDrawerOnly(drawerState)()
        }
    }

    // Shows the first digits of the selected card, or cash when nothing matches
    LaunchedEffect(cards, selectedPaymentMethod) {
        // The effect reruns whenever the cards or the selection change. For example, if the cards
        // hold one with id "7" and firstDigits "1234" and "7" is selected, the label becomes
        // "1234". If no card matches, or its firstDigits is null or blank, the label becomes the
        // cash label.
        selectedCardItem.value =
            cards.firstOrNull { it.id == selectedPaymentMethod }?.firstDigits.run {
                if (this.isNullOrBlank()) "Наличные"
                else this
            }
    }

    ModalDrawerSheet(
        drawerShape = RoundedCornerShape(
            topStart = 0.dp,
            topEnd = 32.dp,
            bottomEnd = 32.dp,
            bottomStart = 0.dp
        ),
        drawerContainerColor = Color.White,
        windowInsets = WindowInsets(0.dp, 0.dp, 0.dp, 0.dp)
    ) {
        // The header fills 26% of the drawer height. Modifiers apply in order, so the brand
        // background is drawn before statusBarsPadding: the colour runs under the status bar while
        // the text is pushed below it.
        Column(
            modifier = Modifier
                .fillMaxHeight(0.26f)
                .background(
                    shape = RoundedCornerShape(topEnd = 32.dp),
                    color = BRAND_COLOR
                )
                .statusBarsPadding()
                .fillMaxWidth()
                .padding(start = 32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // Tapping the profile block logs the event, posts the settings-profile sheet, and then
            // runs the CloseDrawer helper.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        AppMetrics.Menu.onClickSettings()
                        SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SettingMenuProfile)
                        coroutineScope.launch {
                            CloseDrawer(drawerState)()
                        }
                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) lets the text column take the leftover width, which keeps the arrow
                // and the trailing spacer at the right edge.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    BrandText(
                        profileName,
                        fontSize = 16,
                        textColor = Color.White,
                        fontWeight = FontWeight(500)
                    )
                    BrandText(
                        bonusFormat,
                        fontSize = 14,
                        textColor = Color.White,
                        fontWeight = FontWeight(500)
                    )
                    // The phone line is left out entirely when blank, while the name and promocode
                    // lines are always laid out, even when empty.
                    if (profileSubtitle.isNotBlank()) {
                        BrandText(
                            profileSubtitle,
                            fontSize = 14,
                            textColor = Color.White,
                            fontWeight = FontWeight(500)
                        )
                    }
                }

                Image(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = null,
                    colorFilter = ColorFilter.tint(Color.White),
                    modifier = Modifier.size(24.dp)
                )

                Spacer(modifier = Modifier.width(20.dp))
            }

            Spacer(modifier = Modifier.height(16.dp))

            // The bonus score is formatted into the bonus_score string resource.
            BrandText(
                stringResource(R.string.bonus_score, bonusScore),
                fontSize = 14,
                textColor = Color.White,
                fontWeight = FontWeight(400)
            )
        }

        Spacer(modifier = Modifier.height(30.dp))

        // Each menu item logs a metrics event and then, inside the coroutine scope, invokes the
        // function returned by its drawer helper.
        DrawMenuItem(
            title = stringResource(R.string.menu_orders),
            icon = R.drawable.menu_orders,
            onClick = {
                AppMetrics.Menu.onClickOrders()
                coroutineScope.launch {
                    ShowAddressesHistoryAndClose(drawerState)()
                }
            }
        )

        // rightItem places the selected card label after the title, and a weighted spacer takes up
        // the rest of the row.
        DrawMenuItem(
            title = stringResource(R.string.menu_payment_method),
            icon = R.drawable.menu_payments,
            onClick = {
                AppMetrics.Menu.onClickPayment()
                coroutineScope.launch {
                    ShowPaymentMethodAndClose(drawerState)()
                }
            },
            rightItem = {
                Spacer(modifier = Modifier.width(20.dp))
                BrandText(
                    selectedCardItem.value,
                    fontSize = 12,
                    textColor = COLOR_GRAY
                )
                Spacer(modifier = Modifier.weight(1f))
            },
        )

        DrawMenuItem(
            title = stringResource(R.string.menu_my_addresses),
            icon = R.drawable.menu_my_address,
            onClick = {
                AppMetrics.Menu.onClickMyAddresses()
                coroutineScope.launch {
                    ShowFavouriteAddressesAndClose(drawerState)()
                }
            }
        )
        // This is the only item that passes a colour, so only its icon is tinted; the others draw
        // their drawables untinted.
        DrawMenuItem(
            color = Color.Black,
            title = "Ввести промокод",
            icon = R.drawable.gift,
            onClick = {
                AppMetrics.Menu.onClickMyAddresses()
                coroutineScope.launch {
                    ShowGiftAndClose(drawerState)()
                }
            }
        )

        Spacer(modifier = Modifier.height(20.dp))
        // The divider, with 20dp of space above and below, separates the navigation items from the
        // support and terms items.
        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp), color = COLOR_GRAY_4
        )
        Spacer(modifier = Modifier.height(20.dp))


        // Support follows the same pattern as the profile header: it posts the sheet value first
        // and then closes the drawer.
        DrawMenuItem(
            title = stringResource(R.string.support),
            icon = R.drawable.menu_support,
            onClick = {
                AppMetrics.Menu.onClickSupport()
                SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.SupportMain)
                coroutineScope.launch {
                    CloseDrawer(drawerState)()
                }
            }
        )

        // Terms starts ActivityWebView with the terms-of-use link and USE_TITLE set to true, using
        // the composition's context, and then closes the drawer.
        DrawMenuItem(
            title = stringResource(R.string.menu_terms),
            icon = R.drawable.menu_terms,
            onClick = {
                AppMetrics.Menu.onClickSupport()
                val intent = Intent(context, ActivityWebView::class.java)
                intent.putExtra("", context.getString(R.string.link_term_of_usage))
                intent.putExtra("USE_TITLE", true)
                context.startActivity(intent)

                coroutineScope.launch {
                    CloseDrawer(drawerState)()
                }
            }
        )

        // This column fills the remaining drawer space and arranges its children at the bottom, so
        // the version text sits at the foot of the drawer above a 24dp gap.
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start
        ) {
            // The version line is built from the app name resource and the appVersion reported by
            // AppInitializer.
            BrandText(
                stringResource(
                    R.string.menu_version,
                    stringResource(R.string.app_name),
                    AppInitializer.getInfo().appVersion
                ),
                fontSize = 14,
                modifier = Modifier
                    .padding(start = 16.dp),
                textColor = COLOR_GRAY
            )
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}

/**
 * Draws one menu row that is at least 48dp tall and clickable across its full width: a 20dp lead,
 * a 16dp icon, the title, then rightItem. Because rightItem runs in the RowScope, it can use
 * weight to fill space.
 */
@Composable
private fun DrawMenuItem(
    modifier: Modifier = Modifier,
    color: Color? = null,
    title: String,
    icon: Int,
    rightItem: @Composable (RowScope.() -> Unit) = {},
    onClick: () -> Unit
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(48.dp)
            .clickable { onClick() },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.width(20.dp))

        // Coil loads the drawable resource id given as the model, and a tint is applied only when
        // a colour was passed.
        AsyncImage(
            model = icon,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            colorFilter = if (color != null) ColorFilter.tint(color) else null
        )

        BrandText(
            title, modifier = Modifier.padding(start = 10.dp),
            fontSize = 14,
            textColor = COLOR_BLACK,
            fontWeight = FontWeight(500)
        )

        // rightItem is composed last so its content follows the title; the default empty lambda
        // adds nothing.
        rightItem()
    }
}

@Preview
@Composable
private fun AppMenuPreview() {
    // With the state Closed, the menu sheet is still drawn in the preview; the back handler is
    // simply disabled.
    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)

    Box(modifier = Modifier.fillMaxSize()) {
        AppMenu(
            drawerState = drawerState
        )
    }
}
