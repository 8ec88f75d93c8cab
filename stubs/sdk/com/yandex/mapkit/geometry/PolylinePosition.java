// Stand-in for Yandex MapKit's position on a polyline (com.yandex.mapkit.geometry.PolylinePosition):
// a segment index and the fraction of that segment passed.
package com.yandex.mapkit.geometry;

public class PolylinePosition {
    private final int segmentIndex;
    private final double segmentPosition;

    public PolylinePosition(int segmentIndex, double segmentPosition) {
        this.segmentIndex = segmentIndex;
        this.segmentPosition = segmentPosition;
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }
}
