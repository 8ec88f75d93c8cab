/*
 * Bitmap cache keyed by strings and sized in kilobytes that loads Drawable resources by id.
 */
package ru.evsania.common_module.lru;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

public class StringBitmapLruCache extends BitmapLruCache<String> {

    /**
     * One eighth of the heap limit in KB: 256 MB gives 262144 KB, then 32768; toIntExact throws
     * ArithmeticException if the KB count exceeds int range.
     */
    public final static int CACHE_SIZE = Math.toIntExact(Runtime.getRuntime().maxMemory() / 1024) >> 3;

    public StringBitmapLruCache(final Resources resources, final int maxSize) {
        super(resources, maxSize);
    }

    public StringBitmapLruCache(final Resources resources) {
        this(resources, CACHE_SIZE);
    }

    /** Sizes are in kilobytes, as CACHE_SIZE is. */
    @Override
    protected int sizeOf(String key, Bitmap value) {
        // A 100x100 ARGB_8888 bitmap is 40000 bytes, counted as 39; bitmaps under 1024 bytes count
        // as 0.
        return value.getByteCount() / 1024;
    }

    public Drawable saveImage(Integer resId) {
        if (resId == null)
            return null;
        final String k = String.valueOf(resId);
        // A hit wraps the cached bitmap in a new drawable; a miss loads the resource, caches it
        // under its decimal id, and returns that drawable itself.
        final Drawable out = getImageDrawable(k);
        if (out != null)
            return out;

        final Drawable result = ResourcesCompat.getDrawable(mResources, resId, null);
        saveImage(k, result);
        return result;
    }
}
