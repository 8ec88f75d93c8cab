// Stand-in for Yandex MapKit's map object (com.yandex.mapkit.map.MapObject): anything on the map.
// It carries the app's userData and tap listeners, and stays valid until it or a collection
// holding it is removed or cleared.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;
import java.util.ArrayList;
import java.util.List;

public class MapObject {
    final MapObjectCollection parent;
    private final List<MapObjectTapListener> tapListeners = new ArrayList<>();
    private boolean removed;
    private Object userData;

    MapObject(MapObjectCollection parent) {
        this.parent = parent;
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public boolean isValid() {
        return !removed && (parent == null || parent.isValid());
    }

    public void addTapListener(MapObjectTapListener tapListener) {
        tapListeners.add(tapListener);
    }

    /** Taken off the map: the object and everything it holds are no longer valid. */
    void detach() {
        removed = true;
    }

    /** Whether a tap at these view coordinates lands on the object as drawn. */
    boolean hits(Map map, float x, float y) {
        return false;
    }

    /** Hands a tap on target (this object or one it holds) to this object's listeners. */
    boolean notifyTap(MapObject target, Point point) {
        for (MapObjectTapListener listener : new ArrayList<>(tapListeners)) {
            if (listener.onMapObjectTap(target, point)) return true;
        }
        return false;
    }
}
