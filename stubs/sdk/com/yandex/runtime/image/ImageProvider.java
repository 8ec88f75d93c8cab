// Stand-in for Yandex MapKit's image source (com.yandex.runtime.image.ImageProvider): an icon
// for a placemark, taken from the app's drawable resources.
package com.yandex.runtime.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageProvider {
    private final Context context;
    private final int resourceId;

    private ImageProvider(Context context, int resourceId) {
        this.context = context;
        this.resourceId = resourceId;
    }

    public static ImageProvider fromResource(Context context, int resourceId) {
        return new ImageProvider(context, resourceId);
    }

    public static ImageProvider fromResource(Context context, int resourceId, boolean cacheable) {
        return new ImageProvider(context, resourceId);
    }

    /** The decoded image, or null when the resource is not a bitmap. */
    public Bitmap getImage() {
        return BitmapFactory.decodeResource(context.getResources(), resourceId);
    }
}
