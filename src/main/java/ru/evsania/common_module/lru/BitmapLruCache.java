/*
 * LRU cache of Bitmaps that hands entries out as BitmapDrawables tied to the given Resources and
 * stores Drawables by first converting them to Bitmaps.
 */
package ru.evsania.common_module.lru;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import ru.evsania.common_module.utils.ImageUtils;

public abstract class BitmapLruCache<Key> extends AbstractLruCache<Key, Bitmap> {
    protected final Resources mResources;

    public BitmapLruCache(Resources resources, int maxSize) {
        super(maxSize);
        mResources = resources;
    }

    /**
     * A cache miss gives a null bitmap, which the overload below turns into a null result.
     */
    protected Drawable getImageDrawable(Key key){
        return getImageDrawable(get(key));
    }

    protected Drawable getImageDrawable(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                return new BitmapDrawable(mResources, bitmap);
            } catch (RuntimeException ex) {
                return null;
            }
        }
        return null;
    }

    @Nullable
    public Bitmap saveImage(Key k, Drawable d) {
        if (d == null)
            return null;
        // Empty String keys are skipped; a null key or a null converted bitmap makes LruCache.put
        // throw NullPointerException.
        if (k instanceof String && TextUtils.isEmpty((String) k))
            return null;

        // Returns the bitmap previously stored under k, not the new one, as LruCache.put does.
        return put(k, ImageUtils.drawableToBitmap(d));
    }
}
