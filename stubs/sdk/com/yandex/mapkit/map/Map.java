// Stand-in for Yandex MapKit's map (com.yandex.mapkit.map.Map). It keeps the camera position and
// the map objects, moves the camera on move calls (an animated move lands when its duration has
// passed on the main looper) and tells the camera listeners and the move's callback. The camera
// shows a Web-Mercator map, 256 dp wide at zoom 0, north up unless turned by the azimuth (the tilt
// is kept but not drawn), over the map view's size.
package com.yandex.mapkit.map;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import androidx.annotation.Nullable;
import com.yandex.mapkit.Animation;
import com.yandex.mapkit.ScreenRect;
import com.yandex.mapkit.geometry.BoundingBox;
import com.yandex.mapkit.geometry.Geometry;
import com.yandex.mapkit.geometry.Point;
import java.util.ArrayList;
import java.util.List;

public class Map {

    public interface CameraCallback {
        void onMoveFinished(boolean completed);
    }

    private static final double WORLD_DP = 256.0;
    private static final float MAX_ZOOM = 21f;
    private static final double MAX_LATITUDE = 85.0511287798;
    /** The size a camera fit assumes while the view is not laid out yet, in pixels. */
    private static final int UNMEASURED_WIDTH = 1080;
    private static final int UNMEASURED_HEIGHT = 1920;

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MapObjectCollection mapObjects = new MapObjectCollection(null);
    private final List<CameraListener> cameraListeners = new ArrayList<>();
    private final List<InputListener> inputListeners = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new Point(), 0f, 0f, 0f);
    private boolean nightModeEnabled;
    private Runnable pendingMove;
    private CameraCallback pendingCallback;

    Map(View view) {
        this.view = view;
    }

    public MapObjectCollection getMapObjects() {
        return mapObjects;
    }

    public boolean isNightModeEnabled() {
        return nightModeEnabled;
    }

    public void setNightModeEnabled(boolean nightModeEnabled) {
        this.nightModeEnabled = nightModeEnabled;
    }

    public void addCameraListener(CameraListener cameraListener) {
        cameraListeners.add(cameraListener);
    }

    public void addInputListener(InputListener inputListener) {
        inputListeners.add(inputListener);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void move(CameraPosition position) {
        stopAnimation();
        setCamera(position, CameraUpdateReason.APPLICATION, true);
    }

    /** A move that is overtaken by another move or a gesture reports false to its callback. */
    public void move(CameraPosition position, Animation animation, @Nullable CameraCallback callback) {
        stopAnimation();
        long millis = Math.round(animation.getDuration() * 1000.0);
        if (millis <= 0) {
            setCamera(position, CameraUpdateReason.APPLICATION, true);
            if (callback != null) callback.onMoveFinished(true);
            return;
        }
        pendingCallback = callback;
        pendingMove = () -> {
            CameraCallback done = pendingCallback;
            pendingMove = null;
            pendingCallback = null;
            setCamera(position, CameraUpdateReason.APPLICATION, true);
            if (done != null) done.onMoveFinished(true);
        };
        handler.postDelayed(pendingMove, millis);
    }

    /** The camera that shows the whole geometry in the view: its centre, at the deepest zoom that fits. */
    public CameraPosition cameraPosition(Geometry geometry, float azimuth, float tilt, @Nullable ScreenRect focus) {
        BoundingBox box = geometry.getBoundingBox();
        Point southWest = box != null ? box.getSouthWest() : geometry.getPoint();
        Point northEast = box != null ? box.getNorthEast() : geometry.getPoint();
        double west = mercatorX(southWest.getLongitude());
        double east = mercatorX(northEast.getLongitude());
        if (east < west) east += 1.0;
        double north = mercatorY(northEast.getLatitude());
        double south = mercatorY(southWest.getLatitude());
        double widthDp = width() / density();
        double heightDp = height() / density();
        double zoom = MAX_ZOOM;
        if (east > west) zoom = Math.min(zoom, log2(widthDp / (WORLD_DP * (east - west))));
        if (south > north) zoom = Math.min(zoom, log2(heightDp / (WORLD_DP * (south - north))));
        Point centre = fromMercator(((west + east) / 2) % 1.0, (north + south) / 2);
        return new CameraPosition(centre, (float) Math.max(0.0, zoom), azimuth, tilt);
    }

    void stopAnimation() {
        if (pendingMove == null) return;
        handler.removeCallbacks(pendingMove);
        CameraCallback interrupted = pendingCallback;
        pendingMove = null;
        pendingCallback = null;
        if (interrupted != null) interrupted.onMoveFinished(false);
    }

    void setCamera(CameraPosition position, CameraUpdateReason reason, boolean finished) {
        cameraPosition = position;
        for (CameraListener listener : new ArrayList<>(cameraListeners)) {
            listener.onCameraPositionChanged(this, position, reason, finished);
        }
    }

    /** Drags the map by a distance on screen, in pixels: the camera moves the other way. */
    void pan(float dx, float dy) {
        Point target = toWorld(width() / 2f + dx, height() / 2f + dy);
        CameraPosition at = cameraPosition;
        setCamera(new CameraPosition(target, at.getZoom(), at.getAzimuth(), at.getTilt()), CameraUpdateReason.GESTURES, false);
    }

    void tap(float x, float y) {
        Point point = toWorld(x, y);
        if (mapObjects.tap(this, x, y, point)) return;
        for (InputListener listener : new ArrayList<>(inputListeners)) listener.onMapTap(this, point);
    }

    PointF toScreen(Point point) {
        double scale = scale();
        double dx = (wrap(mercatorX(point.getLongitude()) - mercatorX(cameraPosition.getTarget().getLongitude()))) * scale;
        double dy = (mercatorY(point.getLatitude()) - mercatorY(cameraPosition.getTarget().getLatitude())) * scale;
        double turn = Math.toRadians(cameraPosition.getAzimuth());
        float sx = (float) (dx * Math.cos(turn) + dy * Math.sin(turn));
        float sy = (float) (-dx * Math.sin(turn) + dy * Math.cos(turn));
        return new PointF(width() / 2f + sx, height() / 2f + sy);
    }

    Point toWorld(float x, float y) {
        double sx = x - width() / 2.0, sy = y - height() / 2.0;
        double turn = Math.toRadians(cameraPosition.getAzimuth());
        double dx = sx * Math.cos(turn) - sy * Math.sin(turn);
        double dy = sx * Math.sin(turn) + sy * Math.cos(turn);
        double scale = scale();
        double mx = mercatorX(cameraPosition.getTarget().getLongitude()) + dx / scale;
        double my = mercatorY(cameraPosition.getTarget().getLatitude()) + dy / scale;
        return fromMercator(mx - Math.floor(mx), Math.max(0.0, Math.min(1.0, my)));
    }

    float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    /** Pixels per world width at the camera's zoom. */
    private double scale() {
        return WORLD_DP * Math.pow(2.0, cameraPosition.getZoom()) * density();
    }

    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : UNMEASURED_WIDTH;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : UNMEASURED_HEIGHT;
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    private static double mercatorY(double latitude) {
        double phi = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        return (1.0 - Math.log(Math.tan(Math.PI / 4 + phi / 2)) / Math.PI) / 2.0;
    }

    private static Point fromMercator(double x, double y) {
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * y))));
        return new Point(latitude, x * 360.0 - 180.0);
    }

    /** The shorter way round between two Mercator x values. */
    private static double wrap(double dx) {
        return dx - Math.rint(dx);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2.0);
    }
}
