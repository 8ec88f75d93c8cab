/*
 * Declares four constants with None first; ordinals follow declaration order.
 */
package com.alrato.full.enums

enum class PickMapPointCaller {
  None, FromAddress, ToAddress, NewToAddress,
}
