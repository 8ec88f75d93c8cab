// Stand-in for Yandex MapKit's route request point (com.yandex.mapkit.RequestPoint): a point the
// route goes to or through.
package com.yandex.mapkit;

import com.yandex.mapkit.geometry.Point;

public class RequestPoint {
    private final Point point;
    private final RequestPointType type;

    public RequestPoint(Point point, RequestPointType type, String pointContext, String drivingArrivalPointId, String indoorLevelId) {
        this.point = point;
        this.type = type;
    }

    public Point getPoint() {
        return point;
    }

    public RequestPointType getType() {
        return type;
    }
}
