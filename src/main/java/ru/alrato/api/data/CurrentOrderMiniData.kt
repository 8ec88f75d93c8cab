package ru.alrato.api.data

/**
 * A plain value holder; generated equality compares id, both endpoints and the whole centered
 * list.
 */
data class CurrentOrderMiniData(
    val id: String,
    val from: GeoPoint,
    val to: GeoPoint,
    val centered: List<GeoPoint>
)
