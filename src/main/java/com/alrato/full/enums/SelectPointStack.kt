package com.alrato.full.enums

// используется тогда когда - когд надо вернуть в поиск старницу обратно,но и понять откуда были эти изменения
// например выбрали с избранных адрес,или с поиска ,или ввели его сами на карте
/** None - ничего не изменилось <p></p> FromFavouriteAddress - адре выбрался с избранных адресов <p></p> FromSearchAddress - адре выбрался с поиска адреса <p></p> FromMultiAddress - адре выбрался при создании заказа с мультиадресного режима <p></p> FromChangeMultiAddress - изменение адреса в мультиадресном режиме <p></p> FromChangeMultiAddressFuture - изменение адреса в мультиадресном () режиме () (только для будущих заказов) <p></p> FromReplaceMultiAddressItem - замена адреса в мультиадресном режиме <p></p> FromChangeAddressFrom - изменение адреса ОТ <p></p> */
enum class SelectPointStack {
  /**
   * Keep the description list above in step when adding an entry, because it documents every value
   * by name.
   */
  None, FromFavouriteAddress, FromSearchAddress, FromMultiAddress, FromChangeMultiAddress,
  FromChangeMultiAddressFuture, FromReplaceMultiAddressItem, FromChangeAddressFrom
}
