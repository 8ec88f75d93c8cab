// Stand-in for Yandex MapKit's icon style (com.yandex.mapkit.map.IconStyle): where a placemark's
// icon is anchored (fractions of its size), whether it rotates, its z-index and its scale. Unset
// values are MapKit's defaults: centred, unscaled.
package com.yandex.mapkit.map;

import android.graphics.PointF;

public class IconStyle {
    PointF anchor;
    RotationType rotationType;
    Float zIndex;
    Float scale;

    public IconStyle setAnchor(PointF anchor) {
        this.anchor = anchor;
        return this;
    }

    public IconStyle setRotationType(RotationType rotationType) {
        this.rotationType = rotationType;
        return this;
    }

    public IconStyle setZIndex(Float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public IconStyle setScale(Float scale) {
        this.scale = scale;
        return this;
    }
}
