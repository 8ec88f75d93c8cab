// Stand-in for Yandex MapKit's part of a polyline (com.yandex.mapkit.geometry.Subpolyline): from
// one position on a route's line to another.
package com.yandex.mapkit.geometry;

public class Subpolyline {
    private final PolylinePosition begin;
    private final PolylinePosition end;

    public Subpolyline(PolylinePosition begin, PolylinePosition end) {
        this.begin = begin;
        this.end = end;
    }

    public PolylinePosition getBegin() {
        return begin;
    }

    public PolylinePosition getEnd() {
        return end;
    }
}
