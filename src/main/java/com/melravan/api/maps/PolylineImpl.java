/*
 * Keeps the geometry and style of one polyline overlay and redraws it through an OverlayRenderer
 * whenever a setter changes something, like PolygonImpl. The line is either one point list or,
 * once setMultiLine or setGeoMultiLine gave sub-lines, several lines drawn as one MultiLineString
 * (setPoints goes back to a single line). Geodesic lines are drawn through points interpolated
 * along the great circle, about one per degree of arc. A texture is drawn instead of the colour
 * while useTexture is on and a custom bitmap is set. zIndex changes go to the MapController.
 */
package com.melravan.api.maps;

import android.graphics.Bitmap;

import com.melravan.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.maplibre.android.maps.MapLibreMap;

public class PolylineImpl implements OverlayImpl {
    private static int counter = 0;
    private final String id;
    private final List<LatLng> points = new ArrayList<>();
    private final List<List<LatLng>> multiLines = new ArrayList<>();
    private int color;
    private float width;
    private boolean geodesic;
    private boolean dotted;
    private float transparency;
    private boolean visible = true;
    private float zIndex;
    private boolean useTexture;
    private Bitmap customTexture;
    private OverlayRenderer renderer;
    private boolean removed = false;
    private MapController mapController;

    public PolylineImpl(List<LatLng> points, int color, float width) {
        this.id = "melravan-polyline-" + (counter++);
        if (points != null) this.points.addAll(points);
        this.color = color;
        this.width = width;
    }

    @Override
    public void addToMap(MapLibreMap ml, org.maplibre.android.maps.MapView mv) {
        this.renderer = new OverlayRenderer(ml);
        renderer.withStyle(this::doRender);
    }

    private void doRender() {
        if (removed || renderer == null) return;
        Bitmap texture = useTexture ? customTexture : null;
        if (!multiLines.isEmpty()) {
            List<List<LatLng>> lines = new ArrayList<>();
            for (List<LatLng> line : multiLines) lines.add(drawnPoints(line));
            renderer.renderMultiLine(id, lines, color, width, visible, dotted, transparency, texture);
        } else {
            renderer.renderLine(id, drawnPoints(points), color, width, visible, dotted, null, transparency, texture);
        }
    }

    /** The points as given, or with great-circle points between them when geodesic. */
    private List<LatLng> drawnPoints(List<LatLng> line) {
        if (!geodesic || line.size() < 2) return line;
        List<LatLng> out = new ArrayList<>();
        out.add(line.get(0));
        for (int i = 1; i < line.size(); i++) {
            LatLng a = line.get(i - 1), b = line.get(i);
            double lat1 = Math.toRadians(a.latitude), lng1 = Math.toRadians(a.longitude);
            double lat2 = Math.toRadians(b.latitude), lng2 = Math.toRadians(b.longitude);
            double[] p = {Math.cos(lat1) * Math.cos(lng1), Math.cos(lat1) * Math.sin(lng1), Math.sin(lat1)};
            double[] q = {Math.cos(lat2) * Math.cos(lng2), Math.cos(lat2) * Math.sin(lng2), Math.sin(lat2)};
            double d = Math.acos(Math.max(-1, Math.min(1, p[0] * q[0] + p[1] * q[1] + p[2] * q[2])));
            int n = (int) Math.ceil(Math.toDegrees(d));
            // Spherical interpolation between the two unit vectors; antipodal ends have no single
            // great circle and stay a straight segment.
            for (int k = 1; k < n && Math.sin(d) > 1e-9; k++) {
                double f = (double) k / n;
                double wa = Math.sin((1 - f) * d) / Math.sin(d), wb = Math.sin(f * d) / Math.sin(d);
                double x = wa * p[0] + wb * q[0], y = wa * p[1] + wb * q[1], z = wa * p[2] + wb * q[2];
                out.add(new LatLng(Math.toDegrees(Math.atan2(z, Math.hypot(x, y))), Math.toDegrees(Math.atan2(y, x)), false));
            }
            out.add(b);
        }
        return out;
    }

    /** 触发重新渲染。 */
    private void triggerUpdate() {
        if (removed || renderer == null) return;
        renderer.removeAll();
        doRender();
    }

    void setMapController(MapController mapController) {
        this.mapController = mapController;
    }

    @Override public void bringToFront() { triggerUpdate(); }

    @Override
    public void remove() {
        removed = true;
        if (renderer != null) renderer.removeAll();
        if (mapController != null) mapController.removeOverlay(this);
    }

    @Override public String getId() { return id; }
    public List<LatLng> getPoints() { return new ArrayList<>(points); }
    public void setPoints(List<LatLng> pointList) {
        points.clear();
        if (pointList != null) points.addAll(pointList);
        multiLines.clear();
        triggerUpdate();
    }
    public void addPoint(LatLng point) { if (point != null) { points.add(point); triggerUpdate(); } }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; triggerUpdate(); }
    public float getWidth() { return width; }
    public void setWidth(float width) { this.width = width; triggerUpdate(); }
    public boolean isGeodesic() { return geodesic; }
    public void setGeodesic(boolean geodesic) { this.geodesic = geodesic; triggerUpdate(); }
    public boolean isDottedLine() { return dotted; }
    public void setDottedLine(boolean dotted) { this.dotted = dotted; triggerUpdate(); }
    public float getTransparency() { return transparency; }
    public void setTransparency(float transparency) { this.transparency = transparency; triggerUpdate(); }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; triggerUpdate(); }
    @Override public float getZIndex() { return zIndex; }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; if (mapController != null) mapController.reorderAllByZIndex(); }
    public boolean isUseTexture() { return useTexture; }
    public void setUseTexture(boolean useTexture) { this.useTexture = useTexture; triggerUpdate(); }
    /** A bitmap turns the texture on, null turns it off. */
    public void setCustomTexture(Bitmap texture) { this.customTexture = texture; this.useTexture = texture != null; triggerUpdate(); }

    public List<List<LatLng>> getMultiLines() {
        List<List<LatLng>> copy = new ArrayList<>();
        for (List<LatLng> line : multiLines) copy.add(new ArrayList<>(line));
        return copy;
    }

    public void setMultiLine(List<List<LatLng>> lines) {
        multiLines.clear();
        if (lines != null) for (List<LatLng> line : lines) if (line != null) multiLines.add(new ArrayList<>(line));
        triggerUpdate();
    }

    /** Each int[] is {longitude, latitude} in millionths of a degree (x before y, as IPoint). */
    public void setGeoMultiLine(List<List<int[]>> geoLines) {
        List<List<LatLng>> lines = new ArrayList<>();
        if (geoLines != null) for (List<int[]> geoLine : geoLines) {
            if (geoLine == null) continue;
            List<LatLng> line = new ArrayList<>();
            for (int[] p : geoLine) if (p != null && p.length >= 2) line.add(new LatLng(p[1] / 1e6, p[0] / 1e6));
            lines.add(line);
        }
        setMultiLine(lines);
    }

    /**
     * The point of the drawn line closest to latLng, measured in a local plane around it
     * (longitude scaled by cos(latitude)); null when the line has no points.
     */
    public LatLng getNearestLatLng(LatLng latLng) {
        if (latLng == null) return null;
        List<List<LatLng>> lines = new ArrayList<>();
        if (multiLines.isEmpty()) lines.add(points);
        else lines.addAll(multiLines);
        double k = Math.cos(Math.toRadians(latLng.latitude));
        LatLng best = null;
        double bestD = Double.MAX_VALUE;
        for (List<LatLng> raw : lines) {
            List<LatLng> line = drawnPoints(raw);
            // Each segment in turn; a one-point line counts as a segment of zero length.
            for (int i = 0; i < line.size() - 1 || i == 0 && line.size() == 1; i++) {
                LatLng a = line.get(i), b = line.get(Math.min(i + 1, line.size() - 1));
                double ax = a.longitude * k, ay = a.latitude, bx = b.longitude * k, by = b.latitude;
                double px = latLng.longitude * k, py = latLng.latitude;
                double len = (bx - ax) * (bx - ax) + (by - ay) * (by - ay);
                double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((px - ax) * (bx - ax) + (py - ay) * (by - ay)) / len));
                double x = ax + t * (bx - ax), y = ay + t * (by - ay);
                double d = (x - px) * (x - px) + (y - py) * (y - py);
                if (d < bestD) {
                    bestD = d;
                    best = new LatLng(y, k == 0 ? a.longitude : x / k, false);
                }
            }
        }
        return best;
    }
}
