// Stand-in for Yandex MapKit's measured value (com.yandex.mapkit.LocalizedValue): a number such as
// a route section's time in seconds.
package com.yandex.mapkit;

public class LocalizedValue {
    private final double value;

    public LocalizedValue(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
