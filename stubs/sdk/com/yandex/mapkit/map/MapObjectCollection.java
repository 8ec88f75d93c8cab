// Stand-in for Yandex MapKit's map object collection (com.yandex.mapkit.map.MapObjectCollection):
// placemarks, polylines and sub-collections in the order they were added (the last on top).
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.geometry.Polyline;
import java.util.ArrayList;
import java.util.List;

public class MapObjectCollection extends MapObject {
    private final List<MapObject> children = new ArrayList<>();

    MapObjectCollection(MapObjectCollection parent) {
        super(parent);
    }

    public MapObjectCollection addCollection() {
        return add(new MapObjectCollection(this));
    }

    public PlacemarkMapObject addPlacemark() {
        return add(new PlacemarkMapObject(this));
    }

    public PolylineMapObject addPolyline(Polyline polyline) {
        PolylineMapObject line = add(new PolylineMapObject(this));
        line.setGeometry(polyline);
        return line;
    }

    public void remove(MapObject mapObject) {
        if (children.remove(mapObject)) mapObject.detach();
    }

    public void clear() {
        for (MapObject child : children) child.detach();
        children.clear();
    }

    private <T extends MapObject> T add(T child) {
        children.add(child);
        return child;
    }

    /**
     * Hands a tap to the objects under it, topmost first: each hit object's listeners, then those
     * of the collections holding it, until one handles the tap.
     */
    boolean tap(Map map, float x, float y, Point point) {
        List<MapObject> topFirst = new ArrayList<>(children);
        for (int i = topFirst.size() - 1; i >= 0; i--) {
            MapObject child = topFirst.get(i);
            if (child instanceof MapObjectCollection) {
                if (((MapObjectCollection) child).tap(map, x, y, point)) return true;
            } else if (child.hits(map, x, y)) {
                for (MapObject holder = child; holder != null; holder = holder.parent) {
                    if (holder.notifyTap(child, point)) return true;
                }
            }
        }
        return false;
    }
}
