/*
 * SyncModel keeps local state in step with the server and with the device location. On creation it
 * registers a location callback, and it publishes itself through the static INSTANCE. Each new fix
 * is posted to MapSaves and, when it has moved far enough from ApiVariables.userPosition, saved to
 * the settings DataStore. runSyncLoop stores the support phone once, then polls sync, pushing
 * bonus balance, connection state and order data to shared holders and waiting longer after
 * failures. Every flow handler ends its collection by throwing, and handleCatchAndCollect receives
 * that exception.
 */
package com.alrato.full.models

import android.content.Context
import android.location.Location
import androidx.datastore.core.DataStore
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.alrato.full.enums.BottomSheetEnums
import com.alrato.full.handleCatchAndCollect
import com.alrato.full.noZero
import com.alrato.full.prefs.MapSaves
import com.alrato.full.prefs.SyncProtoRes
import com.alrato.full.prefs.Variables
import com.alrato.full.utils.AppMetrics
import com.alrato.full.utils.factory.LocationHelper
import com.alrato.full.utils.yandex.YandexUtilsFactory
import dagger.Module
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.Closeable
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.SettingsData
import ru.alrato.api.data.ToastHost
import ru.alrato.api.data.api.BaseRespond
import ru.alrato.api.data.api.history.OrderHistory
import ru.alrato.api.exceptions.NormalExpression
import ru.alrato.api.interfaces.LocationUpdateCallback
import ru.alrato.api.prefs.ApiVariables
import ru.alrato.api.room.repo.RateOrderRepository
import ru.alrato.api.utils.ExceptionCatcher
import ru.alrato.api.utils.modules.ApiUtilsFactory
import ru.alrato.api.utils.modules.CacheUtils
import ru.alrato.api.utils.modules.LogUtils

@Module
class SyncModel @Inject constructor(
    private val apiUtils: ApiUtilsFactory,
    private val settingDataStore: DataStore<SettingsData>,
    private val locationHelper: LocationHelper,
    private val toastHost: ToastHost,
    private val cacheUtils: CacheUtils,
    val rateOrderRepository: RateOrderRepository,
    @ApplicationContext private val context: Context
) : ViewModel(), Closeable {

    /**
     * Location updates are registered before INSTANCE is set, and each callback starts its work in
     * viewModelScope.
     */
    init {
        initLocationHelper()
        INSTANCE = this
    }

    val canExitFromProfile = MutableLiveData(false)
    val hasErrorConnection = MutableLiveData(false)
    /**
     * On each failed sync, sizeIncrementSyncDelay grows and is added to syncDelay, which never
     * goes past limitSyncDelay of one minute; a successful sync resets both.
     */
    private var sizeIncrementSyncDelay = 0
    private var syncDelay = 5_000L
    private val limitSyncDelay = 1000 * 60L
    private var mLoopJob: Job? = null

    companion object {
        /**
         * Holds the most recently constructed model; it is set only from inside the class, in init
         * and again by the sync loop when it is null.
         */
        var INSTANCE: SyncModel? = null
            private set
    }

    private fun initLocationHelper() {
        locationHelper.requestLocationUpdates(object : LocationUpdateCallback {
            override fun onLocationChanged(location: Location) {
                viewModelScope.launch {
                    updatePositionData(location)
                }
            }

            override fun onProviderDisabled(provider: String) {
                AppMetrics.Main.onLocationFail()
            }
        })
    }

    /**
     * CURRENT_USER_POSITION is posted before any checks, so observers get every fix. Saving needs
     * two tests: the fix must differ from the stored position, and it must be at least 1.0 by
     * distanceD from ApiVariables.userPosition.
     */
    private suspend fun updatePositionData(location: Location) {
        val lastUserPosition = settingDataStore.data.map {
            GeoPoint(it.lastUserPosition)
        }.first()
        val newUserPosition = GeoPoint(location)
        MapSaves.getInstance().CURRENT_USER_POSITION.postValue(newUserPosition)
        if (lastUserPosition == newUserPosition) return
        val updateDistance = YandexUtilsFactory.distanceD(
            ApiVariables.userPosition,
            newUserPosition
        )
        if (updateDistance < 1.0) return
        ApiVariables.userPosition = newUserPosition
        settingDataStore.updateData {
            it.toBuilder().setLastUserPosition(
                ApiVariables.userPosition.toSettingsGeoPoint()
            ).build()
        }
        // Only the first non-zero position seen while APPLICATION_IS_RUNNING is false reaches this
        // branch, because the branch then sets the flag. Map repositioning is enabled only if no
        // bottom sheet category was saved.
        if (ApiVariables.userPosition.noZero() &&
            !Variables.getInstance().APPLICATION_IS_RUNNING
        ) {
            if (Variables.getInstance().SAVED_CURRENT_SHEET_CATEGORY == BottomSheetEnums.None) {
                MapSaves.getInstance().CAN_CHANGE_POSITION.postValue(true)
            }
            Variables.getInstance().APPLICATION_IS_RUNNING = true
        }
        AppMetrics.Main.onLocationSuccess()
    }

    private fun showToast(message: String) {
        toastHost.show(message)
    }

    fun pauseLoop() {
        mLoopJob?.cancel()
    }

    fun checkGpsStatus(): Boolean = locationHelper.checkGpsStatus()

    /**
     * Cancelling the previous job keeps a single loop running, and each call starts over with the
     * support phone request.
     */
    fun runSyncLoop() {
        mLoopJob?.cancel()
        mLoopJob = viewModelScope.launch {
            try {
                // Each handler throws NormalExpression to end the collection without counting as a failure
                val triggerError = apiUtils.supportPhone.onEach {
                    require(it.isSuccess) { "Failed to get supportPhone" }
                    // A missing result or a blank phone fails the require below, so the stored
                    // support phone is left unchanged.
                    val phone = it.result?.phone ?: ""
                    require(phone.isNotBlank()) { "Failed to get supportPhone" }
                    settingDataStore.updateData { settings ->
                        settings.toBuilder()
                            .setSupportPhone(phone)
                            .build()
                    }
                    throw NormalExpression()
                }
                triggerError.handleCatchAndCollect()
                while (isActive) {
                    if (INSTANCE == null) INSTANCE = this@SyncModel
                    val sync = apiUtils.sync().onEach {
                        val newBonusScore = it.result?.bonusBalance ?: ""
                        ApiVariables.userBonusScore.postValue(newBonusScore)
                        // On 401 the toast is skipped when DEEP_LINK_ORDER_DATA_NOT_ZERO is true.
                        // The job cancels itself, so the loop stops at its next suspension point,
                        // the delay.
                        if (it.status == 401) {
                            val isNotZero = SyncProtoRes
                                .DEEP_LINK_ORDER_DATA_NOT_ZERO
                                .asFlow()
                                .first()
                            if (!isNotZero) showToast("Перезайдите в приложение")
                            canExitFromProfile.postValue(true)
                            mLoopJob?.cancel()
                            throw NormalExpression()
                        }
                        // An unknown-host response ends the collection with NormalExpression, so
                        // syncDelay stays as it was rather than growing or resetting.
                        if (it.status == BaseRespond.STATUS_ERROR_UNKNOWN_HOST) {
                            hasErrorConnection.postValue(true)
                            throw NormalExpression()
                        }
                        hasErrorConnection.postValue(false)
                        val orderStatus = it.result?.orderStatus
                        val statusToString =
                            it.result?.statusToString(Variables.getInstance().ACTIVE_ORDER_ID)
                        val statusEnum =
                            it.result?.statusEnum(Variables.getInstance().ACTIVE_ORDER_ID)
                        LogUtils.saveLog("SYNC_DATA", "new data [$orderStatus] = [$statusToString] - [$statusEnum]")
                        // New data is processed before isSuccess is checked, so a response that
                        // fails the require is still applied, and the backoff still grows.
                        SyncProtoRes.processNewData(it.result, apiUtils, rateOrderRepository)
                        require(it.isSuccess) { "sync method is failed" }
                        sizeIncrementSyncDelay = 0
                        syncDelay = 5_000L
                        throw NormalExpression()
                    }
                    // On real failures the delay grows step by step up to limitSyncDelay
                    sync.handleCatchAndCollect() { e ->
                        if (e !is NormalExpression) {
                            // A worked run from 5000 ms: the steps 1000, 2000, 3000 and so on give
                            // delays of 6000, 8000, 11000, up to 60000 after ten failures. The
                            // eleventh failure computes 71000, which is clamped to 60000 with the
                            // step reset. Every later failure then computes 61000 and is clamped
                            // back to 60000.
                            sizeIncrementSyncDelay += 1000
                            syncDelay += sizeIncrementSyncDelay
                            if (syncDelay > limitSyncDelay) {
                                syncDelay = limitSyncDelay
                                sizeIncrementSyncDelay = 0
                            }
                        }
                    }
                    delay(syncDelay)
                }
            } catch (e: Exception) {
                ExceptionCatcher.print(e)
            }
        }
    }

    /**
     * Only the first emission is used, since the handler throws right after adding its orders. If
     * nothing is emitted, the returned list is empty.
     */
    suspend fun getOrdersHistory(): List<OrderHistory> {
        var list = emptyList<OrderHistory>().toMutableList()
        val history = apiUtils.getOrdersHistory().onEach {
            val orders = it.result?.orders ?: emptyList()
            LogUtils.saveLog("getOrdersHistory", orders.toString())
            list.addAll(orders)
            throw Exception()
        }
        history.handleCatchAndCollect()
        return list
    }

    /**
     * A non-null result is applied to Variables and also written to the cache. The
     * RuntimeException then ends the collection after that first emission.
     */
    suspend fun getClientOptions() {
        val request = apiUtils.getClientOptions().onEach {
            val res = it.result
            if (res != null) {
                LogUtils.saveLog(
                    "setClientOptions",
                    "SyncModel.getClientOptions: apiUtils.getClientOptions"
                )
                Variables.getInstance().setClientOptions(res, context)
                cacheUtils.writeClientOptions(res)
            }
            throw RuntimeException("Ignore this exception")
        }
        request.handleCatchAndCollect()
    }

    /**
     * Stops location updates and the sync loop; onCleared calls this method, so it runs when the
     * ViewModel is cleared.
     */
    override fun close() {
        locationHelper.close()
        mLoopJob?.cancel()
    }

    override fun onCleared() {
        super.onCleared()
        close()
    }


}
