// Stand-in for Yandex MapKit's online driving router, behind DirectionsFactory. There is no road
// graph here: a route runs in straight lines through the requested points in order, one section per
// leg, and each leg takes its great-circle length at a city taxi's average speed. There is no
// traffic service either: every segment's traffic is UNKNOWN. The answer comes on the main looper.
package com.yandex.mapkit.directions;

import android.os.Handler;
import android.os.Looper;
import com.yandex.mapkit.LocalizedValue;
import com.yandex.mapkit.RequestPoint;
import com.yandex.mapkit.directions.driving.DrivingOptions;
import com.yandex.mapkit.directions.driving.DrivingRoute;
import com.yandex.mapkit.directions.driving.DrivingRouter;
import com.yandex.mapkit.directions.driving.DrivingSection;
import com.yandex.mapkit.directions.driving.DrivingSectionMetadata;
import com.yandex.mapkit.directions.driving.DrivingSession;
import com.yandex.mapkit.directions.driving.JamSegment;
import com.yandex.mapkit.directions.driving.VehicleOptions;
import com.yandex.mapkit.directions.driving.Weight;
import com.yandex.mapkit.geometry.Geo;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.geometry.Polyline;
import com.yandex.mapkit.geometry.PolylinePosition;
import com.yandex.mapkit.geometry.Subpolyline;
import com.yandex.mapkit.navigation.JamType;
import com.yandex.runtime.network.RemoteError;
import java.util.ArrayList;
import java.util.List;

class StraightLineRouter implements DrivingRouter {
    /** Average speed of a taxi in city traffic, in metres per second (25 km/h). */
    private static final double SPEED_METRES_PER_SECOND = 25_000.0 / 3600.0;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** A request of fewer than two points, or for no routes, finds none: a RemoteError. */
    @Override
    public DrivingSession requestRoutes(List<RequestPoint> points, DrivingOptions drivingOptions,
                                        VehicleOptions vehicleOptions, DrivingSession.DrivingRouteListener routeListener) {
        Integer routesCount = drivingOptions.getRoutesCount();
        Runnable delivery;
        if (points.size() < 2 || (routesCount != null && routesCount < 1)) {
            delivery = () -> routeListener.onDrivingRoutesError(new RemoteError() {});
        } else {
            List<DrivingRoute> routes = new ArrayList<>();
            routes.add(route(points));
            delivery = () -> routeListener.onDrivingRoutes(routes);
        }
        handler.post(delivery);
        return () -> handler.removeCallbacks(delivery);
    }

    private static DrivingRoute route(List<RequestPoint> points) {
        List<Point> line = new ArrayList<>();
        for (RequestPoint point : points) line.add(point.getPoint());
        List<DrivingSection> sections = new ArrayList<>();
        List<JamSegment> jams = new ArrayList<>();
        for (int i = 0; i + 1 < line.size(); i++) {
            double seconds = Geo.distance(line.get(i), line.get(i + 1)) / SPEED_METRES_PER_SECOND;
            sections.add(new DrivingSection(
                    new Subpolyline(new PolylinePosition(i, 0.0), new PolylinePosition(i + 1, 0.0)),
                    new DrivingSectionMetadata(new Weight(new LocalizedValue(seconds)))));
            jams.add(new JamSegment(JamType.UNKNOWN));
        }
        return new DrivingRoute(new Polyline(line), sections, jams);
    }
}
