// Stand-in for Yandex MapKit's route section (com.yandex.mapkit.directions.driving.DrivingSection):
// a part of a route's line, from one position on it to another, with its time.
package com.yandex.mapkit.directions.driving;

import com.yandex.mapkit.geometry.Subpolyline;

public class DrivingSection {
    private final Subpolyline geometry;
    private final DrivingSectionMetadata metadata;

    public DrivingSection(Subpolyline geometry, DrivingSectionMetadata metadata) {
        this.geometry = geometry;
        this.metadata = metadata;
    }

    public Subpolyline getGeometry() {
        return geometry;
    }

    public DrivingSectionMetadata getMetadata() {
        return metadata;
    }
}
