// Stand-in for Yandex MapKit's icon rotation mode (com.yandex.mapkit.map.RotationType): ROTATE
// turns a placemark's icon by its direction.
package com.yandex.mapkit.map;

public enum RotationType {
    ROTATE
}
