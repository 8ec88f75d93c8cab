// Stand-in for Yandex MapKit's kind of route point (com.yandex.mapkit.RequestPointType): a stop
// (waypoint) or a point the route only passes through (via point).
package com.yandex.mapkit;

public enum RequestPointType {
    WAYPOINT,
    VIAPOINT
}
