/*
 * Exposes order-screen state as LiveData built from shared flows in Variables.instance and
 * MapSaves.instance. Each property combines two sources, so it emits only after both have emitted
 * and recomputes when either changes. Tab switches are written to Variables.instance and come back
 * through _selectedTab into prices.
 */
package com.alrato.full.models

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import com.alrato.full.prefs.MapSaves
import com.alrato.full.prefs.Variables
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import ru.alrato.api.data.api.ChildSeat
import ru.alrato.api.data.api.PriceData

class OrderViewModel : ViewModel() {
    val seat1: LiveData<String> = Variables.instance.childSeat.asFlow().combine(
        Variables.instance.selectedFirstChildId.asFlow()
    ) { list, id ->
        val childSeat = mutableListOf<ChildSeat>()
        // Seats from every car class go into one list, so an id is matched across all classes and
        // the first match wins.
        list.forEach { childSeat.addAll(it.childSeat) }
        val seat = childSeat.firstOrNull { it.id == id }
        // An id that matches no seat gives an empty string.
        seat?.name ?: ""
    }.asLiveData()

    /**
     * Same lookup as seat1, keyed by the second selected child id.
     */
    val seat2: LiveData<String> = Variables.instance.childSeat.asFlow().combine(
        Variables.instance.selectedSecondChildId.asFlow()
    ) { list, id ->
        val childSeat = mutableListOf<ChildSeat>()
        list.forEach { childSeat.addAll(it.childSeat) }
        val seat = childSeat.firstOrNull { it.id == id }
        seat?.name ?: ""
    }.asLiveData()

    // The child tab is shown only when some priced car class offers child seats
    val canShowTab: LiveData<Boolean> = Variables.instance.childSeat.asFlow().combine(
        MapSaves.instance.prices.asFlow()
    ) { childList, prices ->
        if (childList.isNullOrEmpty() || prices.isNullOrEmpty()) return@combine false

        // Example: class A with two seats and class B with none give [A], so prices for B and A
        // yield true.
        val haveChildSeat = childList.filter { it.childSeat.isNotEmpty() }.map { it.classAuto }
        prices.any { haveChildSeat.contains(it.classAuto) }
    }.asLiveData()

    private val _selectedTab: Flow<Int> = Variables.instance.selectedTabAsFlow

    val prices: LiveData<ImmutableList<PriceData>> =
        MapSaves.instance.prices.asFlow().combine(_selectedTab) { list, tab -> list to tab }.combine(
            Variables.instance.childSeat.asFlow()
        ) { pair, list ->
            val prices = pair.first
            val tab = pair.second
            // Any tab other than TAB_ALL takes the filtering branch.
            if (tab == TAB_ALL) {
                prices!!.toImmutableList()
            } else {
                // Uses the same rule as canShowTab.
                val haveChildSeat = list!!.filter { it.childSeat.isNotEmpty() }.map { it.classAuto }
                prices!!.filter { haveChildSeat.contains(it.classAuto) }.toImmutableList()
            }
        }.asLiveData()

    fun changeToTabAll() {
        Variables.instance.changeToTabAll()
    }

    fun changeToTabChild() {
        Variables.instance.changeToTabChild()
    }

    companion object {
        const val TAB_ALL = 0
        const val TAB_CHILD = 1
    }
}
