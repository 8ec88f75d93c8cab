/*
 * Stores an address as a Room row and converts it to the app's address models. The point is kept
 * as a string: from() writes it with toRoomData(), and each conversion rebuilds it with
 * GeoPoint.fromRoom, so the two formats must match.
 */
package ru.alrato.api.data.room

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import ru.alrato.api.data.GeoPoint
import ru.alrato.api.data.api.address.AddressData
import ru.alrato.api.data.api.order.AddressFrom
import ru.alrato.api.data.api.order.AddressTo
import ru.alrato.api.interfaces.data.IAddressTransformer
import ru.alrato.api.room.DataConverters

@Entity(tableName = "addresses")
@TypeConverters(DataConverters::class)
data class RoomAddress(
  var geoPoint: String,
  var cityName: String,
  var address: String,
  var comments: List<String>
): IAddressTransformer{
  /**
   * Starts at 0, which Room treats as unset and replaces with a generated key on insert.
   */
  @PrimaryKey(autoGenerate = true)
  var id: Long = 0

  override fun toAddressFrom() = toAddressFrom("")

  override fun toAddressFrom(comment: String) =
    AddressFrom(address, cityName, comment, GeoPoint.fromRoom(geoPoint))

  override fun toAddressTo() = AddressTo(address, cityName, GeoPoint.fromRoom(geoPoint))

  override fun toAddressData() = AddressData(GeoPoint.fromRoom(geoPoint), address, cityName)

  companion object {
    @JvmStatic
    fun from(data: AddressData): RoomAddress {
      return RoomAddress(
          data.geoPoint.toRoomData(),
          data.cityName,
          data.address,
          data.comments ?: listOf())
    }
  }
}
