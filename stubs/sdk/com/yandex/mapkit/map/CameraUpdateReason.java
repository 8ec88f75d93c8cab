// Stand-in for Yandex MapKit's cause of a camera change (com.yandex.mapkit.map.CameraUpdateReason):
// the user's gesture or the app's move call.
package com.yandex.mapkit.map;

public enum CameraUpdateReason {
    GESTURES,
    APPLICATION
}
