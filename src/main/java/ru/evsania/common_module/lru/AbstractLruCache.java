/*
 * Exposes Android's LruCache through a size-limited constructor, adding no behavior of its own.
 */
package ru.evsania.common_module.lru;

import android.util.LruCache;

public class AbstractLruCache<K, V> extends LruCache<K, V> {
    public AbstractLruCache(final int maxSize) {
        super(maxSize);
    }
}
