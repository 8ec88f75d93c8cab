/*
 * Reduces a list of addresses to one entry per geo point, keeping the points in the order they
 * first appear.
 */
package com.alrato.full.models

import ru.alrato.api.data.api.address.AddressData

internal class DistinctFavouriteOrdersLambda(private val items: List<AddressData>) {

    // Keeps one address per geo point, preferring the first one that has comments.
    operator fun invoke(): List<AddressData> {
        if (items.isEmpty()) return emptyList()

        val resultList = mutableListOf<AddressData>()
        val groupedItems = items.groupBy { it.geoPoint }

        for ((_, groupItems) in groupedItems) {
            if (groupItems.isEmpty()) continue

            // If a point has A (no comments), B (comments) and C, then B is kept; null comments
            // count as empty.
            val targetItem = groupItems.firstOrNull { it.comments.orEmpty().isNotEmpty() }
                ?: groupItems.first()

            resultList.add(targetItem)
        }

        return resultList.toList()
    }
}
