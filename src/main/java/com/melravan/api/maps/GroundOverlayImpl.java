/*
 * Places a bitmap on the map over a geographic rectangle through an OverlayRenderer. The rectangle
 * is the explicit bounds when they are set, otherwise one derived from a position (the anchor
 * point, by default the centre) and a width and height in metres. Nothing is drawn until both a
 * rectangle and a bitmap exist. addToMap creates the renderer and renders once the style is ready.
 * Each setter then goes through updateRender, which clears and redraws, and which does nothing
 * before addToMap or after remove.
 */
package com.melravan.api.maps;

import android.graphics.Bitmap;

import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.LatLngBounds;

import org.maplibre.android.maps.MapLibreMap;

public class GroundOverlayImpl implements OverlayImpl {
    private final String id;
    private MapController mapController;
    private OverlayRenderer renderer;
    /**
     * Set by remove and never reset, so a style callback still pending afterwards draws nothing.
     */
    private boolean removed = false;
    private float zIndex;

    private Bitmap bitmap;
    private LatLng position;
    private float width;
    private float height;
    private LatLngBounds bounds;
    /**
     * Passed straight to the renderer, starting at 0, and not clamped here.
     */
    private float transparency = 0;
    private float bearing;
    /**
     * Fractions of the image (0,0 top-left, 1,1 bottom-right) placed at the position; unused with
     * bounds.
     */
    private float anchorU = 0.5f;
    private float anchorV = 0.5f;
    private boolean visible = true;
    private MapLibreMap maplibreMap;

    /**
     * Shared across instances, so ids run melravan-ground-0, melravan-ground-1 and so on for the life of
     * the class.
     */
    private static int counter = 0;

    public GroundOverlayImpl() {
        this.id = "melravan-ground-" + (counter++);
    }

    @Override
    public void addToMap(MapLibreMap maplibreMap, org.maplibre.android.maps.MapView mapView) {
        this.maplibreMap = maplibreMap;
        this.renderer = new OverlayRenderer(maplibreMap);
        renderer.withStyle(this::doRender);
    }

    private void doRender() {
        if (removed || renderer == null) return;
        // Explicit bounds take precedence, and position and dimensions are read only when bounds
        // is null.
        LatLngBounds renderBounds = bounds;
        if (renderBounds == null && position != null) {
            // 由锚点与米制宽高近似换算出经纬度范围
            double deltaLat = height / 111320.0 / 2;
            // A degree of longitude shrinks by cos(latitude). At 60°, where cos is 0.5, a width of
            // 200 m gives 200 / 55660 / 2 ≈ 0.0018° on each side of a centre anchor. Near the poles cos approaches 0
            // and the span grows without limit.
            double deltaLng = width / (111320.0 * Math.cos(Math.toRadians(position.latitude))) / 2;
            renderBounds = new LatLngBounds(
                    new LatLng(position.latitude - 2 * deltaLat * (1 - anchorV), position.longitude - 2 * deltaLng * anchorU, false),
                    new LatLng(position.latitude + 2 * deltaLat * anchorV, position.longitude + 2 * deltaLng * (1 - anchorU), false));
        }
        // Nothing is drawn without a bitmap, or without both bounds and position. A width or
        // height of 0 still yields a rectangle that is passed on.
        if (renderBounds == null || bitmap == null) return;
        renderer.renderGroundOverlay(id, bitmap, renderBounds, transparency, bearing, visible);
    }

    private void updateRender() {
        // Before addToMap this returns, and addToMap's own deferred render then uses whatever the
        // setters stored.
        if (removed || renderer == null) return;
        renderer.removeAll();
        doRender();
    }

    void setMapController(MapController controller) {
        this.mapController = controller;
    }

    @Override
    public void bringToFront() {
        updateRender();
    }

    @Override
    public void remove() {
        removed = true;
        if (renderer != null) {
            renderer.removeAll();
        }
        if (mapController != null) {
            mapController.removeOverlay(this);
        }
    }

    @Override
    public String getId() {
        return id;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        updateRender();
    }

    public void setPosition(LatLng position) {
        this.position = position;
        updateRender();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setDimensions(float w, float h) {
        // These dimensions are used only while bounds is null, so setting both leaves the bounds
        // in effect.
        this.width = w;
        this.height = h;
        updateRender();
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void setBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        updateRender();
    }

    public void setAnchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        updateRender();
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
        updateRender();
    }

    public float getTransparency() {
        return transparency;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
        updateRender();
    }

    public float getBearing() {
        return bearing;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        if (mapController != null) {
            mapController.reorderAllByZIndex();
        }
    }

    @Override
    public float getZIndex() {
        return zIndex;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        updateRender();
    }

    public boolean isVisible() {
        return visible;
    }
}
