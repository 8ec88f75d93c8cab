// Stand-in for Yandex MapKit's map input listener (com.yandex.mapkit.map.InputListener): told of
// the taps on the map that no map object took.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;

public interface InputListener {
    void onMapTap(Map map, Point point);

    void onMapLongTap(Map map, Point point);
}
