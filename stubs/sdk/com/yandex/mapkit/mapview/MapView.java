// Stand-in for Yandex MapKit's map view (com.yandex.mapkit.mapview.MapView): an Android view
// (a FrameLayout) with one map window. MapKit draws its tiles natively; here nothing is drawn, the
// window keeps the map's state and takes the view's touches.
package com.yandex.mapkit.mapview;

import android.content.Context;
import android.widget.FrameLayout;
import com.yandex.mapkit.map.MapWindow;

public class MapView extends FrameLayout {
    private final MapWindow mapWindow;

    public MapView(Context context) {
        super(context);
        mapWindow = new MapWindow(this);
    }

    /** Takes all the room it is given, as MapKit's drawing surface fills its view. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    public MapWindow getMapWindow() {
        return mapWindow;
    }

    /** Starts drawing the map; with nothing drawn there is nothing to start. */
    public void onStart() {
    }

    /** Stops drawing the map; with nothing drawn there is nothing to stop. */
    public void onStop() {
    }
}
