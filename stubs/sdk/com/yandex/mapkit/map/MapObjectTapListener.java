// Stand-in for Yandex MapKit's map object tap listener (com.yandex.mapkit.map.MapObjectTapListener):
// told of a tap on an object or on an object of its collection; true when it handled the tap.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;

public interface MapObjectTapListener {
    boolean onMapObjectTap(MapObject mapObject, Point point);
}
