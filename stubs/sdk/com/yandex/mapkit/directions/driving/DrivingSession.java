// Stand-in for Yandex MapKit's route request (com.yandex.mapkit.directions.driving.DrivingSession):
// its answer comes on the main looper unless the request is cancelled first.
package com.yandex.mapkit.directions.driving;

import com.yandex.runtime.Error;
import java.util.List;

public interface DrivingSession {

    interface DrivingRouteListener {
        void onDrivingRoutes(List<DrivingRoute> routes);

        void onDrivingRoutesError(Error error);
    }

    void cancel();
}
