// Stand-in for Yandex MapKit's geodesy helpers (com.yandex.mapkit.geometry.Geo): great-circle
// distance in metres and the initial course in degrees, on a sphere of the Earth's mean radius.
package com.yandex.mapkit.geometry;

public class Geo {
    private static final double EARTH_RADIUS_METRES = 6_371_000.0;

    /** Haversine distance from first to second, in metres. */
    public static double distance(Point first, Point second) {
        double lat1 = Math.toRadians(first.getLatitude());
        double lat2 = Math.toRadians(second.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(second.getLongitude() - first.getLongitude());
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }

    /** The initial bearing from first to second, clockwise from north, in 0..360. */
    public static double course(Point first, Point second) {
        double lat1 = Math.toRadians(first.getLatitude());
        double lat2 = Math.toRadians(second.getLatitude());
        double dLon = Math.toRadians(second.getLongitude() - first.getLongitude());
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        return (Math.toDegrees(Math.atan2(y, x)) + 360.0) % 360.0;
    }
}
