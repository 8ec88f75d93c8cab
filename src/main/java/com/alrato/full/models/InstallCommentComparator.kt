/*
 * Sorts pairs by their Double, largest first, ignoring the second element.
 */
package com.alrato.full.models

internal class InstallCommentComparator<T> : Comparator<Pair<Double, Any>> {

    override fun compare(a: Pair<Double, Any>, b: Pair<Double, Any>): Int =
        compareValues(b.first, a.first)

}
