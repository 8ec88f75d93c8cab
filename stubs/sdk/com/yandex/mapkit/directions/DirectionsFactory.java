// Stand-in for Yandex MapKit's directions entry point (com.yandex.mapkit.directions.DirectionsFactory).
package com.yandex.mapkit.directions;

import com.yandex.mapkit.directions.driving.DrivingRouter;
import com.yandex.mapkit.directions.driving.DrivingRouterType;

public class DirectionsFactory {
    private static final DirectionsFactory INSTANCE = new DirectionsFactory();

    public static DirectionsFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores the type; routes are straight lines, unlike MapKit's road routing.
     */
    public DrivingRouter createDrivingRouter(DrivingRouterType type) {
        return new StraightLineRouter();
    }
}
