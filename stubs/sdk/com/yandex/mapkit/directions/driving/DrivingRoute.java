// Stand-in for Yandex MapKit's driving route (com.yandex.mapkit.directions.driving.DrivingRoute):
// its line, its sections and the traffic on each segment of the line.
package com.yandex.mapkit.directions.driving;

import com.yandex.mapkit.geometry.Polyline;
import java.util.List;

public class DrivingRoute {
    private final Polyline geometry;
    private final List<DrivingSection> sections;
    private final List<JamSegment> jamSegments;

    public DrivingRoute(Polyline geometry, List<DrivingSection> sections, List<JamSegment> jamSegments) {
        this.geometry = geometry;
        this.sections = sections;
        this.jamSegments = jamSegments;
    }

    public Polyline getGeometry() {
        return geometry;
    }

    public List<DrivingSection> getSections() {
        return sections;
    }

    public List<JamSegment> getJamSegments() {
        return jamSegments;
    }
}
