/*
 * Builds a fixed table of discount tiers, each pairing an integer range with four integer values.
 * Each call to generateDiscountData returns a new list.
 */
package com.alrato.full.data

import kotlin.ranges.IntRange

data class DiscountData(
    val range: IntRange,
    val econom: Int,
    val comfort: Int,
    val comfortPlus: Int,
    val biznes: Int
)
{
    companion object
    {
        // Tiers run from 0 to 2_000_000_000 without gaps or overlaps, so 150 falls only in
        // 121..200, and negative values fall in no tier.
        @JvmStatic
        fun generateDiscountData() =
                listOf(
                    DiscountData(0..100, 30, 4, 3, 3),
                    DiscountData(101..120, 25, 4, 3, 3),
                    DiscountData(121..200, 17, 4, 3, 3),
                    DiscountData(201..300, 15, 4, 3, 3),
                    DiscountData(301..1000, 10, 4, 3, 3),
                    DiscountData(1001..1600, 5, 4, 3, 3),
                    DiscountData(1601..2_000_000_000, 5, 4, 3, 3))

    }
}
