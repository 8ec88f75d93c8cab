/*
 * Maps a list index to the content type that the given contentType function returns for
 * items[index].
 */
package com.alrato.full.screens.order

class BottomSheetSearchAddressItemContentType(
  private val contentType: (item: Any) -> Any?,
  private val items: List<Any>,
) : (Int) -> Any? {
  
  override fun invoke(
    `index`: Int,
  ): Any? {
    val item = items[index]
    return contentType(item)
  }
}
