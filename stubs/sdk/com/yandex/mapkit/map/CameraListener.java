// Stand-in for Yandex MapKit's camera listener (com.yandex.mapkit.map.CameraListener): told of
// every camera change, and whether the change has finished.
package com.yandex.mapkit.map;

public interface CameraListener {
    void onCameraPositionChanged(Map map, CameraPosition cameraPosition, CameraUpdateReason cameraUpdateReason, boolean finished);
}
