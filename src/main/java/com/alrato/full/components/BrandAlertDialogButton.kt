/*
 * Pairs a dialog button's label with the action that runs when the button is clicked.
 */
package com.alrato.full.components

data class BrandAlertDialogButton(
  val text: String,
  val onClick: () -> Unit
)
