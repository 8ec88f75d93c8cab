/*
 * Sizes views through their layout params and finds typed children.
 */
package ru.evsania.common_module.extensions

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat

// ----- Size -----
fun View.applySize(width: Int, height: Int) {
    // Existing params are mutated and reassigned, so subclass fields such as margins are kept and
    // the view requests a new layout.
    if (this.layoutParams != null) {
        this.layoutParams = this.layoutParams.apply {
            this.width = width
            this.height = height
        }
    } else {
        this.layoutParams = ViewGroup.LayoutParams(width, height)
    }
}

fun View.applySize(size: Int) {
    applySize(size, size)
}

// ----- Getters -----
inline fun <reified T: View> LinearLayoutCompat.getBy(block: (T) -> Boolean): T? {
    if (childCount == 0) return null

    // Children are checked in index order; the first of type T that matches is returned.
    repeat(childCount) {
        val view = getChildAt(it)
        if (view is T && block.invoke(view)) return view
    }
    return null
}

inline fun <reified T: View> ViewGroup.getViewAt(index: Int): T? {
    val view = getChildAt(index) ?: return null
    return view as? T
}
