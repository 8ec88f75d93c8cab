/*
 * ViewModel that exposes favourite addresses and a loading flag. A load shows the Room copy first,
 * then collects API responses, each replacing the shown list and rewriting the local table before
 * clearing the flag.
 */
package com.alrato.full.models

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.alrato.full.handleCatchAndCollect

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.onEach

import ru.alrato.api.data.api.address.FavouriteAddress
import ru.alrato.api.room.repo.FavouriteAddressRepository
import ru.alrato.api.utils.modules.ApiUtilsFactory

class FavouriteAddressModel(
    private val apiUtils: ApiUtilsFactory,
    private val favouriteAddressRepository: FavouriteAddressRepository
) : ViewModel() {

    private val _addresses = MutableLiveData<List<FavouriteAddress>>(listOf())
    val addresses: LiveData<List<FavouriteAddress>> get() = _addresses

    private val _isLoading = MutableLiveData<Boolean>(false)
    val isLoading: LiveData<Boolean> get() = _isLoading


    fun loadFavouriteAddresses() {
        viewModelScope.launch {
            _isLoading.postValue(true)
            // Cached rows are shown before the network answers, and items keeps them as the
            // fallback list.
            var items = favouriteAddressRepository.getAll().map { FavouriteAddress.from(it) }
            _addresses.postValue(items)
            apiUtils.getFavouriteAddresses().onEach { respond ->
                require(respond.isSuccess())
                // A null result keeps the previous list, either cached or from an earlier
                // emission.
                items = respond.result ?: items
                _addresses.postValue(items)
                // The table is cleared before inserting, so favourites missing from the response
                // are dropped.
                favouriteAddressRepository.removeAll()
                items.forEach { favouriteAddressRepository.insert(it.toRoom()) }
                _isLoading.postValue(false)
            }.handleCatchAndCollect({
                // The callback given to handleCatchAndCollect also resets the flag.
                _isLoading.postValue(false)
            })
        }
    }

}
