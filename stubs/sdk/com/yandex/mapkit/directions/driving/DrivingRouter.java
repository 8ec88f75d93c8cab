// Stand-in for Yandex MapKit's driving router (com.yandex.mapkit.directions.driving.DrivingRouter).
package com.yandex.mapkit.directions.driving;

import com.yandex.mapkit.RequestPoint;
import java.util.List;

/**
 * Only full routes; MapKit also offers summaries.
 */
public interface DrivingRouter {
    DrivingSession requestRoutes(List<RequestPoint> points, DrivingOptions drivingOptions,
                                 VehicleOptions vehicleOptions, DrivingSession.DrivingRouteListener routeListener);
}
