// Stand-in for Yandex MapKit's vehicle kind (com.yandex.mapkit.directions.driving.VehicleType).
package com.yandex.mapkit.directions.driving;

public enum VehicleType {
    TAXI
}
