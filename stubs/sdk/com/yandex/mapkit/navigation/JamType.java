// Stand-in for Yandex MapKit's traffic level (com.yandex.mapkit.navigation.JamType) of a route
// segment. There is no traffic service here, so routes carry UNKNOWN.
package com.yandex.mapkit.navigation;

public enum JamType {
    UNKNOWN,
    BLOCKED,
    LIGHT,
    HARD,
    VERY_HARD
}
