/*
 * Maps numeric car class codes to drawable resources and Russian display names, and orders price
 * and tariff lists by class. classAutoToImage and classAutoToString take the code as an Int, while
 * searchCarByClass parses a String. Unknown codes fall back to economy images or an empty name.
 * Both sort functions apply the order in sortIds.
 */
package com.alrato.full.utils

import com.alrato.full.R

import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf

import ru.alrato.api.data.TariffData
import ru.alrato.api.data.api.PriceData

object ImageUtils {

    const val CAR_ECONOM = 1
    const val CAR_BIZNES = 2
    const val CAR_VIP = 3
    const val CAR_COMFORT = 6
    const val CAR_VIP_PLUS = 7
    const val CAR_COMFORT_PLUS = 8
    const val CAR_MINIVEN = 9
    const val CAR_CHILD_1 = 10
    const val CAR_CHILD_2 = 21
    const val CAR_FAV = 22
    const val CAR_URGENT = 23
    const val CAR_VIP_VAN = 15

    // Display order of car classes; other classes follow in their original order
    private val sortIds: PersistentList<Int> = persistentListOf(1, 6, 8, 2, 3, 7, 9)

    @JvmStatic
    fun classAutoToImage(classAuto: Int): Int = when (classAuto) {
        CAR_ECONOM -> R.drawable.auto_class_econom
        CAR_COMFORT -> R.drawable.auto_class_comfort
        CAR_COMFORT_PLUS -> R.drawable.auto_class_comfort_plus
        CAR_BIZNES -> R.drawable.auto_biznes
        CAR_VIP_VAN -> R.drawable.auto_vip_van
        CAR_VIP -> R.drawable.auto_class_vip
        CAR_VIP_PLUS -> R.drawable.auto_class_vip_plus
        CAR_CHILD_1, CAR_CHILD_2 -> R.drawable.auto_class_child
        CAR_MINIVEN -> R.drawable.auto_class_miniven
        else -> classAutoToImage(CAR_ECONOM)
    }
    
    /**
     * A null or non-numeric string such as "abc" fails toIntOrNull and gets the economy marker, as
     * does CAR_MINIVEN, which has no case here.
     */
    @JvmStatic
    fun searchCarByClass(classAuto: String?): Int =
        when (classAuto?.toIntOrNull()) {
            CAR_ECONOM -> R.drawable.map_economy
            CAR_BIZNES -> R.drawable.map_business
            CAR_COMFORT, CAR_COMFORT_PLUS -> R.drawable.map_comfort
            CAR_VIP, CAR_VIP_PLUS -> R.drawable.map_vip
            CAR_VIP_VAN -> R.drawable.map_car_vip_van
            CAR_CHILD_1, CAR_CHILD_2 -> R.drawable.map_child
            else -> R.drawable.map_economy
        }

    @JvmStatic
    fun classAutoToString(classAuto: Int): String = when (classAuto) {
        CAR_ECONOM -> "Эконом"
        CAR_COMFORT -> "Комфорт"
        CAR_COMFORT_PLUS -> "Комфорт+"
        CAR_BIZNES -> "Бизнес"
        CAR_VIP_VAN -> "Vip Van"
        CAR_VIP -> "VIP"
        CAR_VIP_PLUS -> "VIP+"
        CAR_CHILD_1,
        CAR_CHILD_2 -> "Детский"
        CAR_MINIVEN -> "Минивэн"
        CAR_FAV -> "Избранный"
        CAR_URGENT -> "Срочный"
        else -> ""
    }

    /**
     * Works in two passes: for each id in sortIds, take the first item with that classAuto; then
     * append the rest in input order. Example: classes [2, 10, 1] give [1, 2, 10], since 1 and 2
     * are picked and 10 is appended.
     */
    @JvmStatic
    fun sortItems(items: List<PriceData>): List<PriceData> =
        if (items.isEmpty()) listOf()
        else {
            val listSort = mutableListOf<PriceData>().apply {
                sortIds.forEach { itemId ->
                    items.firstOrNull { it.classAuto == itemId }?.let(this::add)
                }
            }

            // Skipped when every item was picked in the first pass; otherwise the unpicked items
            // follow the ordered ones.
            if (listSort.size != items.size) {
                items.toMutableList().also { list ->
                    list.removeAll(listSort.toSet())
                    listSort.addAll(list)
                }
            }
            listSort
        }

    /**
     * Same two-pass ordering as sortItems, applied to TariffData; an empty input returns a new
     * empty list.
     */
    @JvmStatic
    fun sortTariffs(items: List<TariffData>): List<TariffData> =
        if (items.isEmpty()) listOf()
        else {
            val listSort = mutableListOf<TariffData>().apply {
                sortIds.forEach { itemId ->
                    items.firstOrNull { it.classAuto == itemId }?.let(this::add)
                }
            }

            if (listSort.size != items.size) {
                items.toMutableList().also { list ->
                    list.removeAll(listSort.toSet())
                    listSort.addAll(list)
                }
            }
            listSort
        }

}
