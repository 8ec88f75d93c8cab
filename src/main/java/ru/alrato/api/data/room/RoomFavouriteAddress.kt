/*
 * Room row for a saved favourite address, keyed by a caller-supplied id rather than a generated
 * one.
 */
package ru.alrato.api.data.room

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favourites")
data class RoomFavouriteAddress (
  @PrimaryKey val id: Int,
  val address: String,
  val cityName: String,
  val geoPoint: String,
  val name: String,
  val comment: String
)
