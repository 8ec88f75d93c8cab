// Stand-in for Yandex MapKit's placemark (com.yandex.mapkit.map.PlacemarkMapObject): a point on the
// map shown as an icon or an Android view, with its icon style and direction.
package com.yandex.mapkit.map;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.View;
import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.image.ImageProvider;
import com.yandex.runtime.ui_view.ViewProvider;

public class PlacemarkMapObject extends MapObject {
    private Point geometry = new Point();
    private ViewProvider view;
    private ImageProvider icon;
    private IconStyle iconStyle = new IconStyle();
    private float direction;

    PlacemarkMapObject(MapObjectCollection parent) {
        super(parent);
    }

    public Point getGeometry() {
        return geometry;
    }

    public void setGeometry(Point geometry) {
        this.geometry = geometry;
    }

    public void setView(ViewProvider view) {
        this.view = view;
        this.icon = null;
    }

    public void setView(ViewProvider view, IconStyle style) {
        setView(view);
        setIconStyle(style);
    }

    public void setIcon(ImageProvider icon) {
        this.icon = icon;
        this.view = null;
    }

    /**
     * The style's z-index is stored but never read, so taps reach the most recently added object
     * first, whereas MapKit puts objects with a higher z-index on top.
     */
    public void setIconStyle(IconStyle style) {
        this.iconStyle = style;
    }

    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    /** The icon or view, scaled and placed by its anchor at the placemark's point. */
    @Override
    boolean hits(Map map, float x, float y) {
        float width, height;
        if (view != null) {
            View shown = view.getView();
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            shown.measure(unspecified, unspecified);
            width = shown.getMeasuredWidth();
            height = shown.getMeasuredHeight();
        } else if (icon != null) {
            Bitmap image = icon.getImage();
            if (image == null) return false;
            width = image.getWidth();
            height = image.getHeight();
        } else {
            return false;
        }
        float scale = iconStyle.scale == null ? 1f : iconStyle.scale;
        PointF anchor = iconStyle.anchor == null ? new PointF(0.5f, 0.5f) : iconStyle.anchor;
        PointF at = map.toScreen(geometry);
        float left = at.x - anchor.x * width * scale;
        float top = at.y - anchor.y * height * scale;
        return x >= left && x <= left + width * scale && y >= top && y <= top + height * scale;
    }
}
