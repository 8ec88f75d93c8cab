// Stand-in for Yandex MapKit's bounds helper (com.yandex.mapkit.geometry.BoundingBoxHelper): the
// smallest box holding every point of a line.
package com.yandex.mapkit.geometry;

public class BoundingBoxHelper {

    public static BoundingBox getBounds(Polyline polyline) {
        if (polyline.getPoints().isEmpty()) throw new IllegalArgumentException("A polyline without points has no bounds");
        double south = Double.POSITIVE_INFINITY, west = Double.POSITIVE_INFINITY;
        double north = Double.NEGATIVE_INFINITY, east = Double.NEGATIVE_INFINITY;
        for (Point point : polyline.getPoints()) {
            south = Math.min(south, point.getLatitude());
            north = Math.max(north, point.getLatitude());
            west = Math.min(west, point.getLongitude());
            east = Math.max(east, point.getLongitude());
        }
        return new BoundingBox(new Point(south, west), new Point(north, east));
    }
}
