package com.alrato.full.utils.factory

import com.alrato.full.data.AddressSearchDataExt
import com.alrato.full.data.SortSuggestAddress

/**
 * Orders found addresses by how well they match what the user typed.
 */
interface SortUtils {

    fun sort(suggest: String, items: List<AddressSearchDataExt>): MutableList<SortSuggestAddress>

    fun sortAsMutable(suggest: String, items: List<AddressSearchDataExt>): MutableList<SortSuggestAddress>

    fun calculateSimilarityPercentage(string1: String, string2: String): Double
}
