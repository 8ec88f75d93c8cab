/*
 * Inflates the unselected pin view for a map point, using the compact layout when needHideText is
 * true and the layout with text otherwise, with mapView as parent but not attached to it.
 */
package com.alrato.full.controller

import android.view.View
import android.view.ViewGroup
import com.alrato.full.R

internal class MapControllerUnselectedPinViewFactory(
    private val needHideText: Boolean,
    private val controller: MapController
) {
    fun create(): View =
        when (needHideText) {
            true -> controller.layoutInflater.inflate(
                R.layout.map_unselected_poi_item,
                controller.mapView as ViewGroup,
                false
            )
            else -> controller.layoutInflater.inflate(
                R.layout.poi_unselected_with_text,
                controller.mapView as ViewGroup,
                false
            )
        }
}
