/*
 * Lists three dialog button styles: gray, black and transparent.
 */
package com.alrato.full.data

enum class TypeBrandAlertDialogButton
{
    GRAY,
    BLACK,
    TRANSPARENT
}
