// Stand-in for Yandex MapKit's driving options (com.yandex.mapkit.directions.driving.DrivingOptions):
// how many alternative routes to ask for (at most one is found here).
package com.yandex.mapkit.directions.driving;

public class DrivingOptions {
    private Integer routesCount;

    public DrivingOptions setRoutesCount(Integer routesCount) {
        this.routesCount = routesCount;
        return this;
    }

    public Integer getRoutesCount() {
        return routesCount;
    }
}
