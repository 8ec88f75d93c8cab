// Stand-in for Yandex MapKit's metadata container (com.yandex.runtime.any.Collection): the items
// a search result carries, looked up by their class.
package com.yandex.runtime.any;

import androidx.annotation.Nullable;
import java.util.Arrays;
import java.util.List;

public class Collection {
    private final List<Object> items;

    public Collection(Object... items) {
        this.items = Arrays.asList(items);
    }

    /** The item of that class, or null when the result carries none. */
    @Nullable
    public <T> T getItem(Class<T> type) {
        for (Object item : items) {
            if (type.isInstance(item)) return type.cast(item);
        }
        return null;
    }
}
