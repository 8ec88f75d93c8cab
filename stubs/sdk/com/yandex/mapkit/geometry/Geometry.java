// Stand-in for Yandex MapKit's geometry holder (com.yandex.mapkit.geometry.Geometry): a point or
// a bounding box, as a search area or a camera target.
package com.yandex.mapkit.geometry;

import androidx.annotation.Nullable;

public class Geometry {
    private final Point point;
    private final BoundingBox boundingBox;

    private Geometry(Point point, BoundingBox boundingBox) {
        this.point = point;
        this.boundingBox = boundingBox;
    }

    public static Geometry fromPoint(Point point) {
        return new Geometry(point, null);
    }

    public static Geometry fromBoundingBox(BoundingBox boundingBox) {
        return new Geometry(null, boundingBox);
    }

    @Nullable
    public Point getPoint() {
        return point;
    }

    @Nullable
    public BoundingBox getBoundingBox() {
        return boundingBox;
    }
}
