/*
 * Keeps the geometry and style of one polygon overlay and redraws it through an OverlayRenderer
 * whenever a setter changes something. addToMap creates the renderer, and each later change clears
 * it and renders again. Changes to zIndex go instead to the owning MapController, which reorders
 * all overlays. Once remove has run, the removed flag stops every later redraw, and contains
 * offers a point-in-polygon test on the outer ring.
 */
package com.melravan.api.maps;

import com.melravan.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.maplibre.android.maps.MapLibreMap;

/**
 * MelraVan 多边形覆盖物实现。
 * 修改 zIndex 时通过所属 MapController 的 reorderAllByZIndex 实现图层排序。
 */
public class PolygonImpl implements OverlayImpl {

    /**
     * Shared across instances and incremented on each construction, giving ids melravan-polygon-0,
     * melravan-polygon-1 and so on.
     */
    private static int counter = 0;
    private final String id;
    private List<LatLng> points = new ArrayList<>();
    private List<List<LatLng>> holes = new ArrayList<>();
    private int fillColor;
    private int strokeColor;
    private float strokeWidth = 4f;
    private float zIndex = 0f;
    private boolean visible = true;
    private MapLibreMap maplibreMap;
    private OverlayRenderer renderer;
    private boolean removed = false;
    private MapController mapController;

    public PolygonImpl(List<LatLng> points, List<List<LatLng>> holes, int fillColor, int strokeColor, float strokeWidth) {
        this.id = "melravan-polygon-" + (counter++);
        // Inputs are copied into this object's own lists, so later changes to the caller's lists
        // do not reach the overlay; null inputs leave the lists empty.
        if (points != null) this.points.addAll(points);
        if (holes != null) this.holes.addAll(holes);
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
    }

    @Override
    public void addToMap(MapLibreMap ml, org.maplibre.android.maps.MapView mv) {
        this.maplibreMap = ml;
        this.renderer = new OverlayRenderer(ml);
        renderer.withStyle(this::doRender);
    }

    private void doRender() {
        // Fewer than three points cannot form a ring, so nothing is drawn; nothing is drawn before
        // addToMap either.
        if (removed || renderer == null || points.size() < 3) return;
        renderer.renderPolygon(id, points, holes, fillColor, strokeColor, strokeWidth, visible);
    }

    /** 触发重新渲染。 */
    public void triggerUpdate() {
        if (removed) return;
        if (renderer != null) {
            // Clears this overlay's earlier item before redrawing, so the same id is not added
            // twice.
            renderer.removeAll();
            doRender();
        }
    }

    void setMapController(MapController mapController) {
        this.mapController = mapController;
    }

    @Override public void bringToFront() {
        triggerUpdate();
    }

    @Override
    public void remove() {
        // The flag is set first so a later redraw cannot bring the polygon back; it is then
        // unregistered from the controller, if one was set.
        removed = true;
        if (renderer != null) renderer.removeAll();
        if (mapController != null) mapController.removeOverlay(this);
    }

    @Override public String getId() { return id; }
    /**
     * Getters return copies of the lists, so only setPoints and setHoles change the stored
     * geometry.
     */
    public List<LatLng> getPoints() { return new ArrayList<>(points); }
    public void setPoints(List<LatLng> pointList) { points.clear(); if (pointList != null) points.addAll(pointList); triggerUpdate(); }
    public List<List<LatLng>> getHoles() { return new ArrayList<>(holes); }
    public void setHoles(List<List<LatLng>> holeList) { holes.clear(); if (holeList != null) holes.addAll(holeList); triggerUpdate(); }
    public int getFillColor() { return fillColor; }
    public void setFillColor(int fillColor) { this.fillColor = fillColor; triggerUpdate(); }
    public int getStrokeColor() { return strokeColor; }
    public void setStrokeColor(int strokeColor) { this.strokeColor = strokeColor; triggerUpdate(); }
    public float getStrokeWidth() { return strokeWidth; }
    public void setStrokeWidth(float strokeWidth) { this.strokeWidth = strokeWidth; triggerUpdate(); }
    @Override public float getZIndex() { return zIndex; }
    /**
     * No redraw happens here; the controller's reorderAllByZIndex handles ordering, and without a
     * controller the value is only stored.
     */
    public void setZIndex(float zIndex) { this.zIndex = zIndex; if (mapController != null) mapController.reorderAllByZIndex(); }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; triggerUpdate(); }

    public boolean contains(LatLng point) {
        if (point == null || points.size() < 3) return false;
        // Ray casting with longitude as x and latitude as y: for each edge that straddles the
        // horizontal line through the point, the parity flips when the crossing lies to the
        // point's right. Example with (lat, lng) corners (0,0), (0,2), (2,2), (2,0) and point
        // (1,1): only the edge at longitude 2 counts, so one flip gives true. Holes are not
        // consulted.
        double x = point.longitude, y = point.latitude;
        boolean inside = false;
        int n = points.size();
        for (int i = 0, j = n - 1; i < n; j = i++) {
            double yi = points.get(i).latitude, xi = points.get(i).longitude;
            double yj = points.get(j).latitude, xj = points.get(j).longitude;
            // The first test ensures yi and yj differ, so the division never sees a zero
            // denominator.
            if (((yi > y) != (yj > y)) && (x < (xj - xi) * (y - yi) / (yj - yi) + xi)) {
                inside = !inside;
            }
        }
        return inside;
    }
}
