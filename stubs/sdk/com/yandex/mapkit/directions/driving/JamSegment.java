// Stand-in for Yandex MapKit's traffic on one segment of a route's line
// (com.yandex.mapkit.directions.driving.JamSegment).
package com.yandex.mapkit.directions.driving;

import com.yandex.mapkit.navigation.JamType;

public class JamSegment {
    private final JamType jamType;

    public JamSegment(JamType jamType) {
        this.jamType = jamType;
    }

    public JamType getJamType() {
        return jamType;
    }
}
