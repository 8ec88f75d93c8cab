/*
 * ViewModelProvider factory that builds the app's view models from one set of dependencies. The
 * secondary constructor obtains every dependency from a Context, and the primary one accepts them
 * directly. create compares the requested class with each known model in a fixed order. It hands
 * each model only the dependencies it uses, so all models made by one factory share the same
 * repository and API instances.
 */
package com.alrato.full.models

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.alrato.full.utils.LocationHelperFactory
import com.alrato.full.utils.factory.LocationHelper

import ru.alrato.api.data.SettingsData
import ru.alrato.api.data.ToastHost
import ru.alrato.api.room.AddressesRepository
import ru.alrato.api.room.repo.FavouriteAddressRepository
import ru.alrato.api.room.repo.RateOrderRepository
import ru.alrato.api.utils.getSettingsDataStore
import ru.alrato.api.utils.modules.ApiUtilsFactory
import ru.alrato.api.utils.modules.CacheUtils

class ModelFactory(
    private val apiUtils: ApiUtilsFactory,
    private val addressesDao: AddressesRepository,
    private val locationHelper: LocationHelper,
    private val toastHost: ToastHost,
    private val cacheUtils: CacheUtils,
    private val rateOrderRepository: RateOrderRepository,
    private val settingDataStore: DataStore<SettingsData>,
    private val favouriteAddressRepository: FavouriteAddressRepository,
    private val context: Context
) : ViewModelProvider.Factory {

    /**
     * Each dependency is resolved once per factory here, not on every create call.
     */
    constructor(context: Context) : this(
        ApiUtilsFactory.getInstance(context),
        AddressesRepository.provide(context),
        LocationHelperFactory.newInstance(context),
        ToastHost.newInstance(context),
        CacheUtils(context),
        RateOrderRepository.provide(context),
        context.getSettingsDataStore(),
        FavouriteAddressRepository.provide(context),
        context
    )

    /**
     * The checks run in order, so a requested supertype is matched by the first model below that
     * is assignable to it.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(SyncModel::class.java)) {
            return SyncModel(
                apiUtils,
                settingDataStore,
                locationHelper,
                toastHost,
                cacheUtils,
                rateOrderRepository,
                context
            ) as T
        }
        if (modelClass.isAssignableFrom(SearchModel::class.java)) {
            return SearchModel(apiUtils, settingDataStore, addressesDao, favouriteAddressRepository) as T
        }
        if (modelClass.isAssignableFrom(ApiAddressSearchModel::class.java)) {
            return ApiAddressSearchModel(apiUtils, favouriteAddressRepository) as T
        }
        if (modelClass.isAssignableFrom(FavouriteAddressModel::class.java)) {
            return FavouriteAddressModel(apiUtils, favouriteAddressRepository) as T
        }
        if (modelClass.isAssignableFrom(OrderViewModel::class.java)) {
            // OrderViewModel takes no dependencies.
            return OrderViewModel() as T
        }
        // Any class not matched above is rejected instead of being built by reflection.
        throw IllegalArgumentException("Unknown ViewModel $modelClass")
    }
}
