// Stand-in for Yandex MapKit's map window (com.yandex.mapkit.map.MapWindow): the map a map view
// shows. It takes the view's touches: a drag moves the camera (reason GESTURES, finished when the
// finger lifts), a tap goes to the map objects under it.
package com.yandex.mapkit.map;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class MapWindow {
    private final Map map;

    public MapWindow(View view) {
        this.map = new Map(view);
        int touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY, lastX, lastY;
            private boolean dragging;

            @Override
            public boolean onTouch(View touched, MotionEvent event) {
                // Only a one-finger drag and a single tap are handled here: MapKit also zooms,
                // rotates and tilts the camera on gestures and reports long presses to
                // onMapLongTap, which this stub never calls.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = lastX = event.getX();
                        downY = lastY = event.getY();
                        dragging = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                            dragging = true;
                            map.stopAnimation();
                        }
                        if (dragging) map.pan(lastX - event.getX(), lastY - event.getY());
                        lastX = event.getX();
                        lastY = event.getY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (dragging) {
                            map.setCamera(map.getCameraPosition(), CameraUpdateReason.GESTURES, true);
                        } else {
                            touched.performClick();
                            map.tap(event.getX(), event.getY());
                        }
                        dragging = false;
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        if (dragging) map.setCamera(map.getCameraPosition(), CameraUpdateReason.GESTURES, true);
                        dragging = false;
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public Map getMap() {
        return map;
    }
}
