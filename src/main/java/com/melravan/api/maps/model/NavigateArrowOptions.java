/*
 * Collects the settings for a navigation arrow before it is built: a point list plus width, top
 * and side colors, z-index and visibility. Each is set through a chainable method that returns the
 * same instance. Points accumulate across calls in insertion order, and the getters hand the
 * values back unchanged.
 */
package com.melravan.api.maps.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class NavigateArrowOptions {
    /**
     * Filled only through add and addAll, which silently drop null entries, so the list never
     * holds null.
     */
    private final List<LatLng> points = new ArrayList();
    private float width = 10.0F;
    private int topColor;
    private int sideColor;
    private float zIndex;
    private boolean visible;

    public NavigateArrowOptions() {
        this.topColor = Color.BLACK;
        this.sideColor = 0;
        this.zIndex = 0.0F;
        this.visible = true;
    }

    public NavigateArrowOptions add(LatLng point) {
        if (point != null) {
            this.points.add(point);
        }

        return this;
    }

    /**
     * A null array is ignored; with add(a, null, b) only a and b are appended, in that order.
     */
    public NavigateArrowOptions add(LatLng... points) {
        if (points != null) {
            for(int i = 0; i < points.length; ++i) {
                LatLng point;
                if ((point = points[i]) != null) {
                    this.points.add(point);
                }
            }
        }

        return this;
    }

    /**
     * Points are appended in the order the iterable yields them; a null iterable adds nothing.
     */
    public NavigateArrowOptions addAll(Iterable<LatLng> points) {
        if (points != null) {
            Iterator<LatLng> iterator = points.iterator();

            while(iterator.hasNext()) {
                LatLng point;
                if ((point = iterator.next()) != null) {
                    this.points.add(point);
                }
            }
        }

        return this;
    }

    public NavigateArrowOptions width(float width) {
        this.width = width;
        return this;
    }

    public NavigateArrowOptions topColor(int color) {
        this.topColor = color;
        return this;
    }

    public NavigateArrowOptions sideColor(int color) {
        this.sideColor = color;
        return this;
    }

    public NavigateArrowOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public NavigateArrowOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    /**
     * Returns the live list, not a copy, so changes made through it alter these options.
     */
    public List<LatLng> getPoints() {
        return this.points;
    }

    public float getWidth() {
        return this.width;
    }

    public int getTopColor() {
        return this.topColor;
    }

    public int getSideColor() {
        return this.sideColor;
    }

    public float getZIndex() {
        return this.zIndex;
    }

    public boolean isVisible() {
        return this.visible;
    }
}
