/*
 * Plain holder for a tariff's car class, description, display name and price text.
 */
package ru.alrato.api.data

data class TariffData(
    val classAuto: Int,
    val description: String,
    val displayName: String,
    val priceText: String,
)
