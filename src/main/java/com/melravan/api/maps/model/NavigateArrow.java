/*
 * Wraps a navigation-arrow overlay so callers can control its points, width, colors, stacking
 * order and visibility through a typed handle. Every call is forwarded to the shared
 * GenericOverlayImpl, which holds all the state.
 */
package com.melravan.api.maps.model;

import com.melravan.api.maps.GenericOverlayImpl;
import com.melravan.api.maps.OverlayImpl;

import java.util.List;

public final class NavigateArrow {
    private final GenericOverlayImpl impl;

    /**
     * The overlay passed in must be a GenericOverlayImpl; any other OverlayImpl fails here with a
     * ClassCastException.
     */
    public NavigateArrow(OverlayImpl impl) {
        this.impl = (GenericOverlayImpl)impl;
    }

    public void remove() {
        this.impl.remove();
    }

    public String getId() {
        return this.impl.getId();
    }

    public void setPoints(List<LatLng> points) {
        this.impl.setPoints(points);
    }

    public List<LatLng> getPoints() {
        return this.impl.getPoints();
    }

    public void setWidth(float width) {
        this.impl.setWidth(width);
    }

    public float getWidth() {
        return this.impl.getWidth();
    }

    /**
     * The arrow's top color is stored as the overlay's generic color, so getTopColor reads it back
     * through getColor.
     */
    public void setTopColor(int topColor) {
        this.impl.setColor(topColor);
    }

    public int getTopColor() {
        return this.impl.getColor();
    }

    public void setSideColor(int sideColor) {
        this.impl.setSideColor(sideColor);
    }

    public int getSideColor() {
        return this.impl.getSideColor();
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
}
