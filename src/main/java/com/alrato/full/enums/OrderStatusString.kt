/*
 * Declares five order status constants, with None first.
 */
package com.alrato.full.enums

enum class OrderStatusString {
  None, DriverStopOrder, WaitingDriver, WaitingClient, ClientInCar
}
