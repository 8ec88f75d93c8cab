/*
 * Lazily creates one shared DiscountUtils that lowers ride prices by a percentage taken from
 * DiscountData. getInstance uses double-checked locking on a volatile field, so concurrent first
 * calls still build only one instance. calculatePrice returns a new list in input order and
 * changes only the items whose class and integer price match a discount.
 */
package com.alrato.full.utils

import com.alrato.full.data.DiscountData
import com.alrato.full.utils.factory.DiscountUtils
import kotlin.math.roundToInt
import kotlin.text.toIntOrNull
import ru.alrato.api.data.api.PriceData

class DiscountUtilsFactory private constructor() : DiscountUtils {
    companion object {
        @Volatile
        private var instance: DiscountUtils? = null
        @JvmStatic
        fun getInstance(): DiscountUtils = instance ?: synchronized(this) {
            instance ?: DiscountUtilsFactory().also {
                instance = it
            }
        }
    }

    private val discounts: List<DiscountData> = DiscountData.generateDiscountData()
    /**
     * Eligible car classes; each one maps to a DiscountData field in the when below.
     */
    private val discountCars = listOf(1, 6, 8, 2)


    // Applies the percentage discount of the matching price range for the item's car class
    override fun calculatePrice(items: List<PriceData>): List<PriceData> {
        if (items.isEmpty())
            return listOf()
        val data = ArrayList<PriceData>()
        for (item in items) {
            if (discountCars.contains(item.classAuto)) {
                // A price string that is not an integer, such as "450.5", leaves the item
                // unchanged.
                val price = item.price.toIntOrNull()
                if (price == null) {
                    data.add(item)
                } else {
                    val classAuto = item.classAuto
                    // The first range that contains the price wins. If no range matches, the
                    // result is null and the item is kept unchanged.
                    val discount = discounts.firstOrNull { price in it.range }
                    val discountData = when (classAuto) {
                        1 -> discount?.econom
                        2 -> discount?.biznes
                        6 -> discount?.comfort
                        8 -> discount?.comfortPlus
                        else -> null
                    }
                    if (discountData == null) {
                        data.add(item)
                    } else {
                        // Only the discount amount is rounded. Example: 15 percent of 333 is
                        // 49.95, which rounds to 50, giving 283. The original price string is kept
                        // as _oldPrice.
                        val calculate = price - (price * (discountData / 100f)).roundToInt()
                        val old = item.price
                        data.add(item.copy(_priceText = calculate.toString(), _price = calculate.toString(), _oldPrice = old, _discountPercent = discountData))
                    }
                }
            } else {
                data.add(item)
            }
        }
        return data
    }
}
