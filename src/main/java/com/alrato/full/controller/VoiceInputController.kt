/*
 * Drives voice-based order entry. A composable helper remembers one controller and gives it a
 * permission launcher. The controller loads the speech model, asks for the microphone permission
 * or shows the permission sheet, and reports the outcome through VoiceCallback. Finished speech
 * arrives through onFinish. startProcessText sends the recognized text to AiApiUtils together with
 * tariffs, payment types, city and location, and each response flows through
 * StartProcessTextResult into handlePrompt. The UI reads the circle Animatables and the state,
 * flow and LiveData fields. Every coroutine runs in the supplied scope, which close cancels.
 */
package com.alrato.full.controller

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import android.Manifest
import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.extensions.findActivity
import com.alrato.full.handleCatchAndCollect
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.utils.SortUtilsFactory
import com.alrato.full.utils.factory.SortUtils
import com.alrato.full.utils.factory.search
import com.alrato.full.utils.yandex.YandexUtilsFactory
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.ai.PromptResponse
import ru.alrato.api.data.api.options.AvailableCalculation
import ru.alrato.api.data.api.options.ClientOptions
import ru.alrato.api.data.api.order.AddressFrom
import ru.alrato.api.data.api.order.AddressTo
import ru.alrato.api.data.room.RoomFavouriteAddress
import ru.alrato.api.exceptions.NormalExpression
import ru.alrato.api.hasCorpCalc
import ru.alrato.api.room.repo.FavouriteAddressRepository
import ru.alrato.api.utils.AiApiUtils
import ru.alrato.api.utils.TimeUtils
import ru.alrato.api.utils.VibrationController
import ru.alrato.api.utils.voice.CompleteHandler
import ru.alrato.api.utils.voice.InitState
import ru.alrato.api.utils.voice.VoiceInput
import ru.alrato.api.utils.voice.VoiceInputProvider
import kotlin.time.Duration.Companion.seconds

/**
 * Remembers a VoiceInputController and wires it to a permission request launcher.
 */
@Composable
fun rememberVoiceInputController(
    callback: VoiceInputController.VoiceCallback,
): VoiceInputController {
    // init later resolves the hosting Activity from this context through findActivity.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // remember builds the controller only on the first composition, so the context, scope and
    // callback captured then stay fixed even if a later recomposition passes a different callback.
    val controller = remember { VoiceInputController(context, scope, callback) }

    // The launcher must be registered during composition. A grant makes onPermissionCallback call
    // init again.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        controller.onPermissionCallback(isGranted)
    }
    // Runs on every recomposition and replaces the stored launcher with the current one. Until
    // this has run, a permission request from init does nothing because of the safe call.
    controller.setPermissionCallback(permissionLauncher)

    return controller
}

/**
 * Контроллер для голосового управления
 */
@Suppress("PrivatePropertyName")
class VoiceInputController(
    internal val context: Context,
    private val scope: CoroutineScope,
    private val callback: VoiceCallback
) : AutoCloseable, CompleteHandler {

    /**
     * Internal so the helper classes in this package log under the same tag.
     */
    internal val tag: String = "VoiceInputController"

    companion object {
        /**
         * Base circle diameters. The listening animation moves circles 2 and 3 by SATURATION
         * around them, so circle 2 goes 132, then 92, then back to 112.
         */
        private const val CIRCLE_1_SIZE = 160f
        private const val CIRCLE_2_SIZE = 112f
        private const val CIRCLE_3_SIZE = 64f
        private const val SATURATION = 20f
    }

    /**
     * The init block below registers this controller as the finish handler of this instance.
     */
    val voiceInput: VoiceInput = VoiceInputProvider.provide(context)

    // permission
    private var permissionCallback: ManagedActivityResultLauncher<String, Boolean>? = null

    fun setPermissionCallback(permissionCallback: ManagedActivityResultLauncher<String, Boolean>) {
        this.permissionCallback = permissionCallback
    }

    /**
     * Вызывается с результатом запроса разрешения на доступ
     */
    fun onPermissionCallback(
        result: Boolean
    ) {
        // A grant reruns init, so initModel is called again. A denial posts the microphone sheet
        // state, and postValue lets this run off the main thread.
        if (result) {
            init()
        } else {
            SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.VoiceInputRequireAllowMicro)
        }
    }

    /**
     * Настройки клиента
     */
    internal val options: ClientOptions
        get() {
            // Read from the global holder on every access, so each use sees the current options
            // rather than a snapshot.
            return Variables.instance.CLIENT_OPTIONS
        }

    // region AI
    internal val vibrationController: VibrationController = VibrationController.getInstance(context)
    private val sortUtils: SortUtils = SortUtilsFactory.getInstance()

    /**
     * Параметры анимации кругов
     */
    internal val spec: TweenSpec<Float> = tween(
        durationMillis = 300,
        easing = FastOutSlowInEasing
    )

    /**
     * True only while initModel is running. tryEmit on a MutableStateFlow never fails, so both
     * emits take effect.
     */
    private val _isLoading: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val aiApiUtils: AiApiUtils = AiApiUtils()

    /**
     * Starts false, and only testAiApi changes it.
     */
    private val _showMicroButton: MutableLiveData<Boolean> = MutableLiveData(false)
    val showMicroButton: LiveData<Boolean> = _showMicroButton

    /**
     * Property initializers and init blocks run in source order, so voiceInput must stay declared
     * above this block.
     */
    init {
        voiceInput.setFinishCallback(this)
    }

    /**
     * Set true by startProcessText. playAnimation checks it only at the top of each cycle, so
     * setting it false ends the loop after the current cycle.
     */
    internal val _isPlayAnimation: MutableState<Boolean> = mutableStateOf(false)
    val isPlayAnimation: State<Boolean> = _isPlayAnimation

    /**
     * Set true when the AI request fails; dismissError clears it.
     */
    internal val _isError: MutableState<Boolean> = mutableStateOf(false)
    val isError: State<Boolean> = _isError

    fun dismissError() {
        _isError.value = false
    }

    fun init() {
        scope.launch {
            _isLoading.tryEmit(true)
            val activity = context.findActivity()
            // The init result decides the branch: a permission dialog, the permission sheet, or a
            // callback report.
            val result = voiceInput.initModel(activity = activity as Activity)
            _isLoading.tryEmit(false)
            when (result) {
                InitState.ShowPermissionRequest -> {
                    // The answer to this dialog arrives in onPermissionCallback, which may call
                    // init again.
                    permissionCallback?.launch(Manifest.permission.RECORD_AUDIO)
                }

                InitState.ShowPermissionUI -> {
                    SyncProtoRes.CURRENT_SHEET_STATE.postValue(BottomSheetEnums.VoiceInputRequireAllowMicro)
                }

                InitState.Success -> {
                    callback.onModelInit(result = true)
                }

                InitState.FailedToInit -> {
                    callback.onModelInit(result = false)
                }
            }
        }
    }

    /**
     * Reports the recognized text first, then returns the listening circles to their base sizes.
     */
    override fun onFinish(text: String) {
        callback.onFinishInput(text = text)
        stopAnimationListen()
    }

    internal val address: AddressFrom
        get() {
            // Re-read on every access, like options.
            return Variables.instance.ADDRESS_FROM
        }

    fun startProcessText() {
        scope.launch {
            // The flag must be true before playAnimation starts, or its loop exits at once.
            _isPlayAnimation.value = true
            playAnimation()
            // Each tariff becomes "classAuto-displayName", joined with ", ", the default separator
            // of joinToString.
            val tariffs = options.availableTariffs.joinToString { x ->
                "${x.classAuto}-${x.displayName}"
            }
            // Underscores are removed from payment ids, so an id "a_b" of type t becomes "ab=t".
            val payments = options.availableCalculation.joinToString { x ->
                "${x.id.replace("_", "")}=${x.stringType}"
            }
            Variables.instance.observerBufferedAddressFrom()
            // Builds a flow without sending anything. The onEach step runs StartProcessTextResult
            // for each response only once the flow is collected below.
            val aiResponse = aiApiUtils.getPrompt(
                context = context,
                userPrompt = voiceInput.text.value,
                town = address.cityName,
                classesAuto = tariffs,
                paymentsTypes = payments,
                geoPoint = address.geoPoint
            )
                .onEach { prompt ->
                    StartProcessTextResult(this@VoiceInputController).execute(prompt)
                }
            // Collection starts here. The handler block receives a Throwable; it stops the
            // processing animation, raises the error flag and gives a heavy vibration.
            aiResponse.handleCatchAndCollect(
                {
                    Log.e(tag, "On error", it)
                    _isPlayAnimation.value = false
                    _isError.value = true
                    vibrationController.heavyClick()
                }
            )
        }
    }

    /**
     * Sends a request with empty text, town, tariffs and payments, keeping only the current
     * location, to decide whether to show the microphone button.
     */
    fun testAiApi() {
        scope.launch {
            val pr = aiApiUtils.getPrompt(
                context = context,
                userPrompt = "",
                town = "",
                classesAuto = "",
                paymentsTypes = "",
                geoPoint = address.geoPoint
            ).onEach {
                // Any emitted response shows the button.
                _showMicroButton.postValue(true)
            }
            pr.handleCatchAndCollect(
                {
                    // A NormalExpression error counts as success here, as TestAiApiResult throws
                    // it after a successful response. Any other error hides the button.
                    if (it is NormalExpression) {
                        _showMicroButton.postValue(true)
                    } else {
                        _showMicroButton.postValue(false)
                    }
                }
            )
        }
    }

    /**
     * Open with empty defaults, so a caller overrides only the events it needs.
     */
    open class VoiceCallback {

        /**
         * Вызывается когда модель готова к работе или нет
         */
        open fun onModelInit(result: Boolean) {}

        /**
         * Вызывается по окончании голосового ввода
         */
        open fun onFinishInput(text: String) {}
    }

    /**
     * Releases the voice input, then cancels the scope, which stops every coroutine launched here,
     * including the animation loops.
     */
    override fun close() {
        voiceInput.close()
        scope.cancel()
    }

    /**
     * Values between 0 and 1 that playAnimation drives while a prompt is being processed.
     */
    val circle1Anim: Animatable<Float, AnimationVector1D> = Animatable(1f)
    val circle2Anim: Animatable<Float, AnimationVector1D> = Animatable(1f)

    /**
     * Sizes start at the base diameters and return to them whenever listening stops.
     */
    val circle1AnimSize: Animatable<Float, AnimationVector1D> = Animatable(CIRCLE_1_SIZE)
    val circle2AnimSize: Animatable<Float, AnimationVector1D> = Animatable(CIRCLE_2_SIZE)
    val circle3AnimSize: Animatable<Float, AnimationVector1D> = Animatable(CIRCLE_3_SIZE)

    /**
     * Holds the listening loop so that a restart or stop can cancel it.
     */
    private var _jobListenAnim: Job? = null

    /**
     * One cycle takes circle 1 and then circle 2 to 0, waits 1 s, brings circle 2 and then circle
     * 1 back to 1, and waits 1 s. That is four 300 ms tweens plus 2 s, about 3.2 s per cycle. This
     * job is not stored, so each call starts another loop.
     */
    fun playAnimation() {
        scope.launch {
            // isActive ends the loop when the scope is cancelled. The flag is checked only between
            // cycles.
            while (isActive && _isPlayAnimation.value) {
                circle1Anim.animateTo(0f, spec)
                circle2Anim.animateTo(0f, spec)
                delay(1.seconds)
                circle2Anim.animateTo(1f, spec)
                circle1Anim.animateTo(1f, spec)
                delay(1.seconds)
            }
            // Restores both circles to 1 in case the loop exited while they were below 1.
            circle2Anim.animateTo(1f, spec)
            circle1Anim.animateTo(1f, spec)
        }
    }

    fun playAnimationListen() {
        // Cancels any running loop first, so two loops never drive the same circles.
        stopAnimationListen()
        _jobListenAnim = scope.launch {
            while (isActive) {
                // Circles 2 and 3 run in child coroutines, so they animate together with circle 1.
                // Only circle 1 is awaited, so the delay counts from its end. Here circle 2 goes
                // to 132, circle 3 to 84 and circle 1 to 180.
                launch { circle2AnimSize.animateTo(CIRCLE_2_SIZE + SATURATION, spec) }
                launch { circle3AnimSize.animateTo(CIRCLE_3_SIZE + SATURATION, spec) }
                circle1AnimSize.animateTo(180f, spec)
                delay(1.seconds)
                // Shrinks the circles: circle 2 to 92, circle 3 to 44 and circle 1 to 140.
                launch { circle2AnimSize.animateTo(CIRCLE_2_SIZE - SATURATION, spec) }
                launch { circle3AnimSize.animateTo(CIRCLE_3_SIZE - SATURATION, spec) }
                circle1AnimSize.animateTo(140f, spec)
                delay(1.seconds)
                // Returns to 112, 64 and 160 before the next cycle.
                launch { circle2AnimSize.animateTo(CIRCLE_2_SIZE, spec) }
                launch { circle3AnimSize.animateTo(CIRCLE_3_SIZE, spec) }
                circle1AnimSize.animateTo(CIRCLE_1_SIZE, spec)
                delay(1.seconds)
            }
        }
    }

    private fun stopAnimationListen() {
        // Cancelling the loop job also cancels its child animations. A new animateTo on an
        // Animatable also cancels any animation still running on it, so the resets below take over
        // cleanly.
        _jobListenAnim?.cancel()
        scope.launch {
            launch { circle2AnimSize.animateTo(CIRCLE_2_SIZE, spec) }
            launch { circle3AnimSize.animateTo(CIRCLE_3_SIZE, spec) }
            circle1AnimSize.animateTo(CIRCLE_1_SIZE, spec)
        }
    }

    internal suspend fun handlePrompt(prompt: List<PromptResponse>) {
        // Prompt handling runs on the IO dispatcher, off the caller's thread.
        withContext(Dispatchers.IO) {
            handlePromptFlow(prompt = prompt)
        }
    }

    /**
     * Returns false for a blank time or when no corporate calculation exists. Otherwise it selects
     * the first corporate payment method as a side effect, stores the parsed time, and returns
     * true.
     */
    internal suspend fun canUseCorpTime(time: String): Boolean {
        if(time.isBlank()) return false
        if (!options.availableCalculation.hasCorpCalc()) {
            return false
        }
        val calc = options.availableCalculation.firstOrNull { x ->
            AvailableCalculation.isCorpClient(x.type)
        } ?: return false

        val id = calc.id
        Variables.instance.setSelectedPaymentMethod(id, context)
        val timeStamp = TimeUtils.produceTimeStamp(time)
        // Stored timestamps of 1000 or less are kept as null. For example, a produced value of 0
        // stores null, yet the method still returns true.
        val timeReal: Long? = if (timeStamp > 1000L) {
            timeStamp
        } else null
        Variables.instance.SELECTED_TIME_WHEN = timeReal
        return true
    }

    /**
     * Resolves the prompt's place in three tiers: the AI-corrected point, a saved favourite
     * address, or a geocoder search. It returns null only when the search finds nothing.
     */
    internal suspend fun search(
        firstPrompt: PromptResponse,
        localAddresses: List<RoomFavouriteAddress>,
        favouriteAddressRepository: FavouriteAddressRepository
    ): AddressTo? {
        // A corrected prompt is trusted as is, using its place, town and point without any lookup.
        if (firstPrompt.corrected) {
            return AddressTo(
                address = firstPrompt.place,
                cityName = firstPrompt.town,
                geoPoint = firstPrompt.point
            )
        } else {
            // The place may have the form "name=address" of a local favourite. For example,
            // "Work=Main St 1" matches the favourite named Work and yields "Main St 1".
            val find = localAddresses.firstOrNull { x ->
                firstPrompt.place == "${x.name}=${x.address}"
            }

            val firstPlace = find?.address ?: firstPrompt.place

            // The repository is queried by name using either the matched address or the raw place.
            val fromAddress = favouriteAddressRepository.getByName(name = firstPlace)
            if (fromAddress != null) {
                val geoPoint = GeoPoint.fromRoom(
                    room = fromAddress.geoPoint
                )
                return AddressTo(
                    address = fromAddress.address,
                    cityName = fromAddress.cityName,
                    geoPoint = geoPoint,
                    name = fromAddress.name
                )
            } else {
                // Queries the geocoder with "town place", centred on the current pickup location.
                val searchResult = YandexUtilsFactory.getInstance()
                    .search(
                        text = "${firstPrompt.town} $firstPlace",
                        geoPoint = address.geoPoint,
                        TAG = tag
                    )
                // Drops results that mention an entrance ("подъезд"), equal the pickup city name,
                // have zero distance, contain fewer than three letters, or contain any Latin
                // letter.
                val search = searchResult.filter { x ->
                        !x.address.contains("подъезд", true)
                    }
                    .filter { x ->
                        address.cityName.lowercase() != x.address.lowercase()
                    }
                    .filter { x ->
                        x.distance > 0.0
                    }
                    .filter { x ->
                        x.address.count { aa ->
                            aa.isLetter()
                        } > 2
                    }
                    .filter { x ->
                        !Regex("[a-zA-Z]").containsMatchIn(x.address)
                    }

                // Ordered by the highest place similarity, using negation for a descending sort.
                // Ties go to the best town similarity, which counts as 0 when either town is
                // blank, then to the shorter address, then to the result nearest the prompt's
                // point.
                val id = search.sortedWith(
                    compareBy({
                        -sortUtils
                            .calculateSimilarityPercentage(firstPlace, it.address)
                    }, {
                        if (firstPrompt.town.isBlank() || it.cityName.isBlank()) {
                            0.0
                        } else {
                            -sortUtils
                                .calculateSimilarityPercentage(
                                    firstPrompt.town,
                                    it.cityName
                                ).toDouble()
                        }
                    }, {
                        it.address.length
                    }, {
                        YandexUtilsFactory.distanceD(it.geoPoint, firstPrompt.point)
                    })
                ).toImmutableList()

                // When the filters leave nothing, the same ordering is applied to the unfiltered
                // results.
                if (id.isNotEmpty()) {
                    return id.first().toAddressTo()
                } else {
                    // Без фильтров берем наиболее похожий адрес

                    val forAddressTo = searchResult.sortedWith(
                        compareBy({
                            -sortUtils
                                .calculateSimilarityPercentage(firstPlace, it.address)
                        }, {
                            if (firstPrompt.town.isBlank() || it.cityName.isBlank()) {
                                0.0
                            } else {
                                -sortUtils
                                    .calculateSimilarityPercentage(
                                        firstPrompt.town,
                                        it.cityName
                                    ).toDouble()
                            }
                        }, {
                            it.address.length
                        }, {
                            YandexUtilsFactory.distanceD(it.geoPoint, firstPrompt.point)
                        })
                    ).firstOrNull()

                    // Null when the geocoder returned no results at all.
                    return forAddressTo?.toAddressTo()
                }

            }
        }
    }
    // endregion
}
