package com.alrato.full.utils.factory

import ru.alrato.api.data.api.PriceData

/**
 * Lowers the prices of the tariffs that get a discount.
 */
interface DiscountUtils {

    fun calculatePrice(items: List<PriceData>): List<PriceData>
}
