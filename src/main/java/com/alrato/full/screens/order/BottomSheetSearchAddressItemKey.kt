/*
 * Maps a list index to the key that the given key function computes for items[index].
 */
package com.alrato.full.screens.order

class BottomSheetSearchAddressItemKey(
  private val key: (item: Any) -> Any,
  private val items: List<Any>,
) : (Int) -> Any {
  
  override fun invoke(
    `index`: Int,
  ): Any {
    val item = items[index]
    return key(item)
  }
}
