/*
 * Hosts the ordering screen and drives it mostly from shared LiveData holders rather than local
 * state. onCreate starts the network sync, the main jobs and the token check, then composes a
 * splash until SPLASH_SCREEN_SHOWED turns true and MainContent after it. MainContent layers the
 * map, its pin, the sheet named by SyncProtoRes.CURRENT_SHEET_STATE and the overlays, and runs
 * effects that react to rate-order, order-info and deep-link state. Camera moves come back through
 * onChange, which asks SearchModel for addresses and hands the points to mapController, and both
 * the first and each new intent go through handleIntent into the popup and deep-link holders.
 */
package com.alrato.full.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.core.view.WindowCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.alrato.full.base.BaseActivity
import com.alrato.full.components.ToastPresenter
import com.alrato.full.components.map.MapCenteredPin
import com.alrato.full.components.map.MapPin
import com.alrato.full.components.map.YandexMap
import com.alrato.full.controller.MapController
import com.alrato.full.data.DeepLinkOrderData
import com.alrato.full.data.PopupAlertData
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.extensions.rememberMapController
import com.alrato.full.models.ModelFactory
import com.alrato.full.models.SearchModel
import com.alrato.full.models.SyncModel
import com.alrato.full.openWebView
import com.alrato.full.prefs.AppVars
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.screens.LoadingScreen
import com.alrato.full.screens.animations.AnimationRemoveCard
import com.alrato.full.screens.appconfig.AppConfigDebug
import com.alrato.full.screens.appconfig.AppConfigScreen
import com.alrato.full.screens.main.AppMenu
import com.alrato.full.screens.main.MapContent
import com.alrato.full.screens.main.SheetsProcessor
import com.alrato.full.screens.order.SwipeableOrderInfo
import com.alrato.full.theme.AndroidTheme
import com.alrato.full.utils.NotificationsUtils
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.InputListener
import com.yandex.mapkit.map.Map
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.RateOrderIgnoreInfo
import ru.alrato.api.data.api.CardData
import ru.alrato.api.data.ToastHost
import ru.alrato.api.utils.modules.PermissionUtils
import ru.alrato.api.utils.settingsDataStore
import kotlin.time.Duration.Companion.milliseconds

/**
 * What the rate-order table's watch does with each list: closes a wait-rate sheet gone stale.
 */
internal fun rateOrderUpdateCollector(): suspend (List<RateOrderIgnoreInfo>) -> Unit = { clearOrderWaitRate(it) }

/**
 * The main screen: the map with its pin, the side menu, the bottom sheets of ordering, and the
 * loops that keep the order state in sync with the server.
 */
class ActivityMain : BaseActivity(), MapController.OnCameraChanged {

    /**
     * Both view models are activity-scoped and built by ModelFactory on this activity, so they
     * survive configuration changes.
     */
    private val syncViewModel: SyncModel by viewModels { ModelFactory(this) }
    private val searchModel: SearchModel by viewModels { ModelFactory(this) }

    /**
     * Goes through the base class's getSyncModel, which onCreate feeds with syncViewModel via
     * setSyncModel.
     */
    internal val syncModel: SyncModel? get() = getSyncModel()

    /** The network state last reported; a loss is checked again a second later. */
    internal var newNetworkState = true
    /**
     * The pending one-second network check, cancelled when a new one starts and in onDestroy.
     */
    private var oldJobCheck: Job? = null

    /**
     * Assigned during MainContent's composition, so a read before the first composition throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mapController: MapController

    /**
     * Registered as a field initializer, as result launchers must be before the activity starts.
     * The result map is ignored: the notification channel is made on any answer, and the Google
     * dialog and location check run only when hasBasePermissions reports the base permissions
     * granted.
     */
    internal val permissionRequest = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        notificationsUtils.createNotificationChannel()
        if (permissionUtils.hasBasePermissions()) {
            showDialogGoogle()
            checkLocation()
        }
    }

    // MapKit keeps its input listeners weakly: the activity holds this one.
    private val mapTapListener = object : InputListener {
        // The move runs in lifecycleScope, so it stops with the activity.
        override fun onMapTap(map: Map, point: Point) {
            lifecycleScope.launch { moveToTappedPoint(point) }
        }

        override fun onMapLongTap(map: Map, point: Point) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here as well as in onResume, so the flag is true from creation on.
        AppVars.ACTIVITY_IS_RUNNING = true
        // Stored before the sync and main jobs below are started.
        setSyncModel(syncViewModel)

        startNetworkSync()
        lifecycleScope.launch { startMainJobs(this@ActivityMain) }
        // The two loads share one coroutine: checkToken starts only after loadCanSkipAddCard
        // returns.
        lifecycleScope.launch {
            loadCanSkipAddCard()
            checkToken()
        }
        // APPLICATION_IS_RUNNING stays true for 1.5 s after creation, then is cleared once.
        lifecycleScope.launch {
            delay(1500.milliseconds)
            Variables.instance.APPLICATION_IS_RUNNING = false
        }
        // These observers are bound to the activity's lifecycle; each acts only on a true value.
        syncViewModel.canExitFromProfile.observe(this) { if (it) exitFromProfile() }
        syncViewModel.hasErrorConnection.observe(this) { if (it) checkNetworkCapabilities() }
        Variables.instance.AUDIO_STATE_LIVE.observe(this) { playAudio(it) }

        // Content is laid out behind the system bars; enableEdgeToEdge in MainContent then sets
        // the bar icons.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            // Starts as false, so the splash shows until the flag is first set; the map and every
            // effect in MainContent exist only after that.
            val splashShowed by variables.SPLASH_SCREEN_SHOWED.observeAsState(false)
            if (!splashShowed) {
                AndroidTheme(ComposableSingletonsActivityMain.splashScreen)
            } else AndroidTheme {
                MainContent()
            }
        }
    }

    @androidx.compose.runtime.Composable
    private fun MainContent() {
        val drawerState = rememberDrawerState(DrawerValue.Closed)
        val currentSheetCategory = SyncProtoRes.CURRENT_SHEET_STATE.observeAsState(BottomSheetEnums.None)
        val backStack = SyncProtoRes.BACK_STACK.observeAsState(BottomSheetEnums.None)
        val currentAddress by searchModel.currentAddress.observeAsState("")
        val fullAddress by searchModel.currentFullAddress.observeAsState("")
        val arrivalTime by searchModel.arrivalTime.observeAsState("")
        val favouriteAddresses by searchModel.favouriteAddresses.observeAsState(listOf())
        val toastMessage by ToastHost.TOAST_MESSAGE.observeAsState("")
        val showLoading by AppVars.instance.SHOW_LOADING_SCREEN.observeAsState(false)
        val showConfig by AppConfigDebug.canShowDialog.observeAsState(false)
        val cardSize by CARD_SIZE_DATA.observeAsState(null)
        val canShowRateOrder = SyncProtoRes.canShowRateOrder.observeAsState(false)
        val canShowOrderInfo = SyncProtoRes.showOrderProgressInfo.observeAsState(false)
        val orderInfo by Variables.instance.CURRENT_ORDER_DATA_STATE.observeAsState(Variables.instance.CURRENT_ORDER_DATA)
        val deepLink = SyncProtoRes.DEEP_LINK_ORDER_DATA.observeAsState(DeepLinkOrderData.DEFAULT)
        val animationShowed by settingsDataStore.data.map { it.animationShowed }.collectAsState(initial = true)
        val animationPlay = remember { mutableStateOf(!animationShowed) }
        // Dark status bar icons while the drawer is closed; derivedStateOf recomputes only when
        // the drawer's open state flips.
        val darkIcons = remember { derivedStateOf { !drawerState.isOpen } }

        // Assigned on each recomposition from rememberMapController; onChange and the effects read
        // it through this field.
        mapController = rememberMapController(this)

        // Keyed on the icon flag, so edge-to-edge styling is reapplied each time the drawer opens
        // or closes.
        LaunchedEffect(darkIcons.value) { enableEdgeToEdge(darkIcons) }
        // Keyed on Unit: the tap listener is added and the card animation started once each time
        // MainContent enters composition.
        LaunchedEffect(Unit) {
            mapController.mapView.mapWindow.map.addInputListener(mapTapListener)
            playAnimation(animationPlay)
        }
        // After the splash, which clears what the intent and the first loads would have filled.
        LaunchedEffect(Unit) { baseLoad(); handleIntent(intent) }
        // Reruns each time DEEP_LINK_ORDER_DATA holds a different value, starting from
        // DeepLinkOrderData.DEFAULT.
        LaunchedEffect(deepLink.value) { handleDeepLink(deepLink) }
        LaunchedEffect(canShowRateOrder.value, currentSheetCategory.value) {
            // A rating sheet on the screen keeps its kind: the new one marks its order as asked
            // (state 2), which read again would turn it into the sheet for a past ride.
            val ratingSheets = listOf(BottomSheetEnums.OrderWaitRate, BottomSheetEnums.OrderWaitRateOldOrder)
            // For example, canShowRateOrder true with OrderWaitRate shown skips the update; false
            // with that sheet, or true with None, runs updateRateOrderState.
            if (!canShowRateOrder.value || currentSheetCategory.value !in ratingSheets) {
                updateRateOrderState(canShowRateOrder, currentSheetCategory)
            }
        }
        // Reruns whenever the info flag or the sheet changes, so postOrderIsCreatedIfShown sees
        // each combination.
        LaunchedEffect(canShowOrderInfo.value, currentSheetCategory.value) {
            postOrderIsCreatedIfShown(canShowOrderInfo, currentSheetCategory)
        }

        ModalNavigationDrawer(drawerState = drawerState, drawerContent = { AppMenu(drawerState) }) {
            Box(modifier = Modifier.fillMaxSize()) {
                YandexMap(mapController) {
                    // The pin marks the map's center where a point is taken from it: the pickup
                    // (with the arrival time) and the picked points, or a stop of the route.
                    when (currentSheetCategory.value) {
                        BottomSheetEnums.None, BottomSheetEnums.SelectPointOnMap,
                        BottomSheetEnums.SettingFavouriteAddressSelectPointOnMap,
                        BottomSheetEnums.ChangeOrderAddressPickPoint ->
                            MapPin(currentAddress, currentSheetCategory.value, arrivalTime)
                        BottomSheetEnums.OrderSelectCenteredPoint,
                        BottomSheetEnums.OrderActiveSelectCenteredPoint -> MapCenteredPin(currentAddress)
                        else -> {}
                    }
                }
                MapContent(currentSheetCategory.value, drawerState, favouriteAddresses, syncViewModel, searchModel)
                if (canShowOrderInfo.value) SwipeableOrderInfo(orderInfo)
                SheetsProcessor(
                    drawerState, this@ActivityMain, currentSheetCategory.value, currentAddress, fullAddress,
                    searchModel, backStack.value, mapController
                )
                // Box draws its children in order, so the removal animation, loading screen,
                // popup, config screen and toast all sit above the map and sheets, the toast
                // topmost.
                if (animationPlay.value) AnimationRemoveCard(cardSize)
                if (showLoading) LoadingScreen()
                PopupAlert()
                if (showConfig) AppConfigScreen()
                ToastPresenter(toastMessage)
            }
        }
    }

    /** The message of a push opened in the app, with its link. */
    @androidx.compose.runtime.Composable
    private fun PopupAlert() {
        val show by Variables.instance.SHOW_POPUP_ALERT.observeAsState(false)
        val details by Variables.instance.POPUP_ALERT_DETAILS.observeAsState(PopupAlertData.DEFAULT)
        // Nothing is composed while the flag is false, whatever the details hold.
        if (!show) return
        // Dismissing and confirming both hide the dialog and clear its details, so an old push's
        // text is not shown again.
        val close = {
            Variables.instance.SHOW_POPUP_ALERT.value = false
            Variables.instance.clearPopupAlertDetails()
        }
        // The confirm button opens the link in a web view only when it is not blank, then closes
        // either way; a blank button text falls back to a fixed label.
        AlertDialog(
            onDismissRequest = close,
            title = { Text(details.title) },
            text = { Text(details.message) },
            confirmButton = {
                TextButton(onClick = {
                    if (details.url.isNotBlank()) openWebView(details.url)
                    close()
                }) { Text(details.buttonText.ifBlank { "ОК" }) }
            }
        )
    }

    /**
     * While the camera moves only previewPoi runs; once it settles, addresses are searched at the
     * new centre and the returned points drawn, then validated. Names are hidden below
     * POI_TEXT_ZOOM: zoom 15.5 draws points without names, zoom 16 with them.
     */
    override fun onChange(point: GeoPoint, zoom: Float, isFinish: Boolean, isUser: Boolean) {
        // The controller tells its first camera from its constructor, before it is assigned here:
        // what that asks for runs after.
        lifecycleScope.launch(Dispatchers.Main) {
            if (isFinish) {
                searchModel.searchAddresses(point) { pois ->
                    mapController.drawPoiList(pois, point, needHideText = zoom < POI_TEXT_ZOOM)
                    mapController.validatePoi()
                }
            } else mapController.previewPoi()
        }
    }

    /**
     * A new intent to the running activity gets the same handling as the first one gets in
     * MainContent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /** A push the user tapped shows its message; an order link fills the order. */
    private fun handleIntent(intent: Intent?) {
        intent ?: return
        // The popup is filled only when the message extra is present; a missing notification id
        // becomes "0" and every other missing string becomes empty.
        if (intent.hasExtra(NotificationsUtils.PUSH_DATA_NOTIFICATION_MESSAGE)) {
            Variables.instance.POPUP_ALERT_DETAILS.postValue(
                PopupAlertData(
                    notificationId = intent.getIntExtra(NotificationsUtils.PUSH_DATA_NOTIFICATION_ID, 0).toString(),
                    customId = intent.getStringExtra(NotificationsUtils.PUSH_DATA_NOTIFICATION_CUSTOM_ID).orEmpty(),
                    message = intent.getStringExtra(NotificationsUtils.PUSH_DATA_NOTIFICATION_MESSAGE).orEmpty(),
                    url = intent.getStringExtra(NotificationsUtils.PUSH_DATA_NOTIFICATION_URL).orEmpty(),
                    title = intent.getStringExtra(NotificationsUtils.PUSH_DATA_NOTIFICATION_TITLE).orEmpty(),
                    buttonText = intent.getStringExtra(NotificationsUtils.PUSH_DATA_NOTIFICATION_BUTTON_TEXT).orEmpty(),
                    showMessage = intent.getStringExtra(NotificationsUtils.PUSH_DATA_NOTIFICATION_SHOW_MESSAGE).orEmpty()
                )
            )
            // postValue allows a call off the main thread; the details are posted before the flag
            // that shows them.
            Variables.instance.SHOW_POPUP_ALERT.postValue(true)
        }
        // An intent without data stops here, after any popup above has already been posted.
        val data = intent.data ?: return
        // An order link matches by host or by first path segment, so both a host equal to
        // ORDER_TYPE_DL and a path starting with it on any host qualify. Ids and coordinates pass
        // on as nullable strings; addresses and price default to empty.
        if (data.host == DeepLinkOrderData.ORDER_TYPE_DL || data.pathSegments.firstOrNull() == DeepLinkOrderData.ORDER_TYPE_DL) {
            SyncProtoRes.updateDeepLinkOrderData(
                clientId = data.getQueryParameter(DeepLinkOrderData.CLIENT_ID_DP_FIELD),
                productId = data.getQueryParameter(DeepLinkOrderData.PRODUCT_ID_DP_FIELD),
                startLatitude = data.getQueryParameter(DeepLinkOrderData.START_LATITUDE_DP_FIELD),
                startLongitude = data.getQueryParameter(DeepLinkOrderData.START_LONGITUDE_DP_FIELD),
                endLatitude = data.getQueryParameter(DeepLinkOrderData.END_LATITUDE_DP_FIELD),
                endLongitude = data.getQueryParameter(DeepLinkOrderData.END_LONGITUDE_DP_FIELD),
                fromAddress = data.getQueryParameter(DeepLinkOrderData.FROM_ADDRESS_DP_FIELD).orEmpty(),
                toAddress = data.getQueryParameter(DeepLinkOrderData.TO_ADDRESS_DP_FIELD).orEmpty(),
                price = data.getQueryParameter(DeepLinkOrderData.PRICE_DP_FIELD).orEmpty()
            )
        }
    }

    // Waits a second and, if the connection has not come back, opens the no-connection screen.
    internal fun checkNetworkCapabilities() {
        // Only the latest loss is checked: losses at 0 s and 0.5 s give a single check at 1.5 s.
        oldJobCheck?.cancel()
        // The scope is not tied to the lifecycle, which is why onDestroy cancels the job.
        oldJobCheck = CoroutineScope(Dispatchers.IO).launch {
            delay(1000)
            // newNetworkState is read after the delay, so a connection reported back within the
            // second keeps the screen from opening.
            if (!newNetworkState) runOnUiThread {
                startActivity(Intent(this@ActivityMain, ActivityNoConnection::class.java))
            }
        }
    }

    internal suspend fun loadRateOrderState(canShowRateOrder: State<Boolean>, currentSheetCategory: State<BottomSheetEnums?>) {
        // A null sheet returns without handling; the sheet is copied into a new state, so
        // handleRateOrderSheet sees the value at call time, not later changes.
        handleRateOrderSheet(canShowRateOrder, mutableStateOf(currentSheetCategory.value ?: return))
    }

    /**
     * ACTIVITY_IS_RUNNING follows the foreground: true on resume, false on pause.
     */
    override fun onResume() {
        super.onResume()
        AppVars.ACTIVITY_IS_RUNNING = true
    }

    override fun onPause() {
        super.onPause()
        AppVars.ACTIVITY_IS_RUNNING = false
    }

    override fun onDestroy() {
        // Cancelled before teardown so the pending check cannot open the no-connection screen for
        // a destroyed activity.
        oldJobCheck?.cancel()
        super.onDestroy()
        deviceUtils.close()
    }

    /**
     * CARD_SIZE_DATA lives in the companion, so every instance shares it and it keeps its last
     * value across recreation.
     */
    companion object {
        // Below this zoom the points of interest are drawn without their names.
        private const val POI_TEXT_ZOOM = 16f

        /** The card being removed and where it stands on screen, for the removal animation. */
        val CARD_SIZE_DATA = MutableLiveData<Pair<CardData, Float>?>()
    }
}
