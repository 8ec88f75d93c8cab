// Stand-in for Yandex MapKit's list of search results (com.yandex.mapkit.GeoObjectCollection).
package com.yandex.mapkit;

import androidx.annotation.Nullable;
import java.util.List;

public class GeoObjectCollection {

    /**
     * Holds only an object, never MapKit's nested collection.
     */
    public static class Item {
        private final GeoObject obj;

        public Item(GeoObject obj) {
            this.obj = obj;
        }

        @Nullable
        public GeoObject getObj() {
            return obj;
        }
    }

    private final List<Item> children;

    public GeoObjectCollection(List<Item> children) {
        this.children = children;
    }

    public List<Item> getChildren() {
        return children;
    }
}
