/*
 * Gives callers a handle on a polygon overlay. All geometry, colors, z-index and visibility live
 * in the PolygonImpl, and each method forwards to it unchanged.
 */
package com.melravan.api.maps.model;

import com.melravan.api.maps.PolygonImpl;

import java.util.List;

public final class Polygon {
    private final PolygonImpl impl;

    /**
     * Holds the given PolygonImpl for the handle's lifetime; nothing checks for null, so a null
     * impl fails only on the first call.
     */
    public Polygon(PolygonImpl impl) {
        this.impl = impl;
    }

    public List<LatLng> getPoints() {
        return this.impl.getPoints();
    }

    public void setPoints(List<LatLng> points) {
        this.impl.setPoints(points);
    }

    public int getFillColor() {
        return this.impl.getFillColor();
    }

    public void setFillColor(int color) {
        this.impl.setFillColor(color);
    }

    public int getStrokeColor() {
        return this.impl.getStrokeColor();
    }

    public void setStrokeColor(int color) {
        this.impl.setStrokeColor(color);
    }

    public void setStrokeWidth(float strokeWidth) {
        this.impl.setStrokeWidth(strokeWidth);
    }

    public float getStrokeWidth() {
        return this.impl.getStrokeWidth();
    }

    public void setZIndex(float zIndex) {
        this.impl.setZIndex(zIndex);
    }

    public float getZIndex() {
        return this.impl.getZIndex();
    }

    public void setVisible(boolean visible) {
        this.impl.setVisible(visible);
    }

    public boolean isVisible() {
        return this.impl.isVisible();
    }

    /**
     * Point-in-polygon testing is delegated entirely to the implementation.
     */
    public boolean contains(LatLng point) {
        return this.impl.contains(point);
    }

    /**
     * Removes the overlay through the implementation; this handle still keeps its reference
     * afterwards.
     */
    public void remove() {
        this.impl.remove();
    }

    public String getId() {
        return this.impl.getId();
    }
}
