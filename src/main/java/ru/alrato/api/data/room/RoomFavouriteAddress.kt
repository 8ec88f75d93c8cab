package ru.alrato.api.data.room

/**
 * Every field is non-null, so each row must supply all values.
 */
data class RoomFavouriteAddress (
  val id: Int,
  val address: String,
  val cityName: String,
  val geoPoint: String,
  val name: String,
  val comment: String
)
