/*
 * Describes a dialog button by its label, style type (GRAY by default) and click action.
 */
package com.alrato.full.data

data class BrandAlertDialogButton (
    val text: String,
    val type: TypeBrandAlertDialogButton = TypeBrandAlertDialogButton.GRAY,
    val onClick: () -> Unit
)
