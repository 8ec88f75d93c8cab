// Stand-in for Yandex MapKit's route section metadata (com.yandex.mapkit.directions.driving.DrivingSectionMetadata).
package com.yandex.mapkit.directions.driving;

public class DrivingSectionMetadata {
    private final Weight weight;

    public DrivingSectionMetadata(Weight weight) {
        this.weight = weight;
    }

    public Weight getWeight() {
        return weight;
    }
}
