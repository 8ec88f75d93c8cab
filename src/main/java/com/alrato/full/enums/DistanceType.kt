/*
 * Declares two distance unit constants, Meters before Kilometers.
 */
package com.alrato.full.enums

enum class DistanceType {
  Meters, Kilometers
}
