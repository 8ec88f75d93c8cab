// Stand-in for Yandex MapKit's driving router kind (com.yandex.mapkit.directions.driving.DrivingRouterType).
package com.yandex.mapkit.directions.driving;

public enum DrivingRouterType {
    ONLINE
}
