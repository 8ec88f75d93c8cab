package com.alrato.full.screens.activeorder

import androidx.compose.runtime.Composable
import com.alrato.full.screens.menu.favouriteaddresses.SelectAddress

/**
 * Search for a stop of an order under way or planned: DrawAddressItem puts the address in the
 * list being changed and returns to it.
 */
@Composable
fun ActiveOrderSearchAddress() = SelectAddress()
