/*
 * A content-type function that ignores its argument and always returns null.
 */
package com.alrato.full.screens.order

object BottomSheetSearchAddressNullContentType : (Any?) -> Nothing? {
  
  override fun invoke(p1: Any?): Nothing? {
    return null
  }
}
