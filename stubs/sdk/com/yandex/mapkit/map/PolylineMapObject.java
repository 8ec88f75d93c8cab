// Stand-in for Yandex MapKit's polyline on the map (com.yandex.mapkit.map.PolylineMapObject): a
// line with its stroke colour and width (dp), or a colour per segment taken from a palette.
package com.yandex.mapkit.map;

import android.graphics.PointF;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.geometry.Polyline;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PolylineMapObject extends MapObject {
    /** How far from the stroke's edge a tap still counts, in dp. */
    private static final float TAP_TOLERANCE_DP = 8f;

    private final java.util.Map<Integer, Integer> palette = new HashMap<>();
    private Polyline geometry = new Polyline(new ArrayList<>());
    private int strokeColor = 0xFF0066FF;
    private float strokeWidth = 5f;
    private List<Integer> strokeColors = new ArrayList<>();

    PolylineMapObject(MapObjectCollection parent) {
        super(parent);
    }

    public Polyline getGeometry() {
        return geometry;
    }

    public void setGeometry(Polyline geometry) {
        this.geometry = geometry;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setPaletteColor(int colorIndex, int color) {
        palette.put(colorIndex, color);
    }

    public List<Integer> getStrokeColors() {
        return strokeColors;
    }

    public void setStrokeColors(List<Integer> colors) {
        this.strokeColors = new ArrayList<>(colors);
    }

    /** Within half the stroke width, plus a finger's tolerance, of one of the line's segments. */
    @Override
    boolean hits(Map map, float x, float y) {
        float reach = (strokeWidth / 2 + TAP_TOLERANCE_DP) * map.density();
        List<Point> points = geometry.getPoints();
        for (int i = 0; i + 1 < points.size(); i++) {
            PointF a = map.toScreen(points.get(i));
            PointF b = map.toScreen(points.get(i + 1));
            float dx = b.x - a.x, dy = b.y - a.y;
            float length2 = dx * dx + dy * dy;
            float t = length2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / length2));
            if (Math.hypot(x - (a.x + t * dx), y - (a.y + t * dy)) <= reach) return true;
        }
        return false;
    }
}
