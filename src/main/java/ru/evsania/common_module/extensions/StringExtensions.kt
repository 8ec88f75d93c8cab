/*
 * Pads single digits with a zero: 7 becomes "07", 12 stays "12".
 */
package ru.evsania.common_module.extensions

fun Int.toHumanRead(): String = if (this >= 10) toString() else "0$this"

fun Long.toHumanRead(): String = if (this >= 10) toString() else "0$this"
