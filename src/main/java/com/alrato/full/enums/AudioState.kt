/*
 * Declares four constants with None first, so None has ordinal zero.
 */
package com.alrato.full.enums

enum class AudioState {
  None, CancelOrder, DriverFound, DriverWait,
}
