/*
 * Drives an address-search screen: it merges cached nearby addresses, point-of-interest results,
 * Yandex suggestions and saved favourites into one list that the UI observes through addresses and
 * isLoading. Each search first re-filters the cached bundleItems locally for an instant answer,
 * then replaces it with remote results as they arrive. Queries of one or two characters stay on
 * the cached and API list, while longer ones are debounced for one second before reaching Yandex.
 * Every path ends in sortAddressesAndPost, which also adds matching POIs and favourites and
 * publishes the first point for the map.
 */
package com.alrato.full.models

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alrato.full.data.AddressSearchDataExt
import com.alrato.full.data.SortSuggestAddress
import com.alrato.full.handleCatchAndCollect
import com.alrato.full.prefs.MapSaves
import com.alrato.full.utils.SortUtilsFactory
import com.alrato.full.utils.factory.YandexUtils
import com.alrato.full.utils.yandex.YandexIosSearch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.api.address.FavouriteAddress
import ru.alrato.api.prefs.ApiVariables
import ru.alrato.api.room.repo.FavouriteAddressRepository
import ru.alrato.api.utils.ExceptionCatcher
import ru.alrato.api.utils.modules.ApiUtilsFactory
import ru.alrato.api.utils.modules.LogUtils
import ru.alrato.api.data.api.address.PoiAddress

/**
 * Search entry points cancel their previous job before launching a new one, so only the latest
 * query posts results.
 */
class ApiAddressSearchModel(

    private val apiUtils:ApiUtilsFactory,

    private val favouriteAddressRepository:FavouriteAddressRepository

):ViewModel() {

    /**
     * Shared by getPopularAddresses and searchAddress, so starting either cancels the other; a
     * Yandex callback also reassigns it to its own coroutine.
     */
    private var searchJob: Job? = null

    /**
     * Kept apart from searchJob so popular destinations load without cancelling a running text
     * search.
     */
    private var searchJobAdressesTo: Job? = null

    private val _addresses = MutableLiveData<List<AddressSearchDataExt>>(emptyList())

    val addresses: LiveData<List<AddressSearchDataExt>> get() = _addresses

    val isLoading = MutableLiveData(false)

    private val yandexUtils: YandexUtils = YandexIosSearch.getInstance()

    /**
     * Up to the 10 nearest API addresses from the last searchAddresses call; it is empty until
     * that call succeeds, and then local filtering posts nothing.
     */
    private var bundleItems = listOf<AddressSearchDataExt>()

    /**
     * POIs for the current query; it is cleared first so a failed POI request cannot leave the
     * previous query's results behind.
     */
    private var poiList = listOf<PoiAddress>()

    fun getPopularAddresses(){

        searchJob?.cancel()

        searchJob = viewModelScope.launch {

            isLoading.postValue(true)

            filterFastItems(bundleItems,"")

            searchAddresses { items ->

                ensureActive()

                _addresses.postValue(items)

                isLoading.postValue(false)

            }

        }

    }

    /**
     * fromPoint defaults to the user position read when the call is made, and it sets the origin
     * for Yandex results and POI distances.
     */
    fun searchAddress(query: String, fromPoint:GeoPoint = ApiVariables.userPosition){

        searchJob?.cancel()

        searchJob = viewModelScope.launch {

            filterFastItems(bundleItems,query)

            poiList = emptyList()

            try {

                apiUtils.searchPOI(query).first().result?.let {

                    poiList = it

                }

            } catch (e: Exception) {

                ExceptionCatcher.print(e)

            }

            // With "ab" (length 2), only the cached list and API list are filtered; "abc" goes on
            // to the debounced Yandex search.
            if (query.length < 3){

                searchAddressesInternal(query)

                return@launch

            }

            // Debounce - ждем 1000мс перед отправкой запроса
            delay(1000)

            // Throws if a newer query cancelled this job during the delay, so the Yandex request
            // is skipped.
            ensureActive()

            if (!isActive) {

                return@launch

            }

            LogUtils.saveLog("searchAddressYandex",query)

            // Captured so the callback can tell whether a newer search has replaced this one in
            // the meantime.
            val currentJob = coroutineContext[Job]

            yandexUtils.search(query.trim(),fromPoint, "searchAddress ApiAddressSearchModel G106"){ items ->

              viewModelScope.launch {

                    // Stale results are dropped here; the identity check works because
                    // searchAddress replaces searchJob on every call.
                    if (searchJob !== currentJob) return@launch

                    // Repointing searchJob at this coroutine lets the next search cancel the
                    // sorting still in progress.
                    searchJob = coroutineContext[Job]

                    sortAddressesAndPost(items,query.trim(),fromPoint)

                }

            }

        }

    }

    private suspend fun searchAddressesInternal(query: String){

       var newItems = bundleItems.toMutableList()

        // Posts the cached matches right away; the callback filters again once fresh API items
        // have refreshed bundleItems.
        filterFastItems(newItems.toList(),query)

        searchAddresses { items ->

            newItems = items.toMutableList()

            filterFastItems(newItems,query)

        }

    }

    suspend fun filterFastItems(items:List<AddressSearchDataExt>,query: String) = withContext(Dispatchers.IO){

        if(items.isEmpty()){

            return@withContext

        }

        // An empty query matches every item, so callers pass "" to show the whole cached list.
        val filteredItems = items.filter { item ->

            item.address.contains(query,ignoreCase = true) || item.name.contains(query,ignoreCase = true)

        }

        sortAddressesAndPost(filteredItems,query,ApiVariables.userPosition)

    }

    suspend fun searchAddresses(callback: suspend (List<AddressSearchDataExt>) -> Unit){

        apiUtils.searchAddress("").onEach { response ->

            val fullItems = response.result.orEmpty().map { AddressSearchDataExt.from(it, ApiVariables.userPosition) }.sortedBy { it.distance }

            var sortItems: List<AddressSearchDataExt> = fullItems

            try {

                // With 25 results this keeps the 10 nearest; with 7 the call throws, the exception
                // is swallowed, and all 7 are kept.
                sortItems = fullItems.subList(0, 10)

            }catch (e:Exception){}

            bundleItems = sortItems

            callback(bundleItems)

        }.handleCatchAndCollect {

            // On failure the callback still runs with an empty list, so getPopularAddresses clears
            // the list and resets isLoading.
            viewModelScope.launch {

                callback(emptyList())

            }

        }

    }

    fun getPopularAddressesTo(fromPoint:GeoPoint) {

        searchJobAdressesTo?.cancel()

        searchJobAdressesTo = viewModelScope.launch {

            filterFastItems(bundleItems,"")

            apiUtils.getPopularAddresses(fromPoint).onEach { response ->

                ensureActive()

                val sortedBundleItems = response.result.orEmpty().map {  AddressSearchDataExt.from(it) }.toMutableList()

                // Appends the nearby addresses after the popular ones, and the combined list is
                // posted only after that collection returns.
                searchAddresses {

                    sortedBundleItems.addAll(it)

                }

                _addresses.postValue(sortedBundleItems)

                ensureActive()

            }.handleCatchAndCollect()

        }

    }

    suspend fun sortAddressesAndPost(newItems: List<AddressSearchDataExt>, query: String,fromPoint:GeoPoint) {

        if(ExceptionCatcher.ENABLE_LOGGING){

            LogUtils.saveLog("NEW_ITEMS","Suggest $query")

            newItems.forEach {

                LogUtils.saveLog("NEW_ITEMS",it.toString())

            }

        }

        val finalItems = newItems.toMutableList()

        // POIs join the list only for queries of at least three characters, the same threshold
        // that gates the Yandex search.
        if (query.length >= 3){

            finalItems.addAll(poiList.map { SortSuggestAddress.from(it, fromPoint) }.filter { addr -> addr.addressExt.contains(query,true) || addr.cityName.contains(query,true) })

        }

        val sorted = SortUtilsFactory.getInstance().sortAsMutable(query, finalItems)

        // Posts null when nothing matched; the map target is chosen before favourites are
        // prepended.
        MapSaves.getInstance().MAP_FAST_MOVE_GEO_POINT.postValue( sorted.firstOrNull()?.geoPoint)

        val safeQuery = query.trim()

        // Matching favourites always sit at the top, ahead of the sorted results, and are filtered
        // with the trimmed query.
        sorted.addAll(0,favouriteAddressRepository.getAll().map { AddressSearchDataExt.from(FavouriteAddress.from(it),comment = it.comment) }.filter { addr -> addr.addressExt.contains(safeQuery,true) || addr.cityName.contains(safeQuery,true) }.map { SortSuggestAddress.from(it) })

        _addresses.postValue(sorted)

        isLoading.postValue(false)

    }

    override fun onCleared() {

        super.onCleared()

        // Only searchJob is cancelled here; searchJobAdressesTo is not.
        searchJob?.cancel()

    }

}
