/*
 * Accumulates the settings for a polygon before it is created: outer boundary points, hole rings,
 * stroke width and color, fill color, z-index and visibility. Each setter returns the same
 * instance for chaining. Points and holes accumulate across calls rather than replacing earlier
 * ones.
 */
package com.melravan.api.maps.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PolygonOptions {
    private final List<LatLng> points = new ArrayList();
    private float strokeWidth = 10.0F;
    private int strokeColor;
    private int fillColor;
    private float zIndex;
    private boolean visible;
    /**
     * Each entry is one hole ring, stored in the order addHole was called.
     */
    private List<List<LatLng>> holes;

    public PolygonOptions() {
        this.strokeColor = Color.BLACK;
        // Stroke and fill share one default value, so a polygon that never calls fillColor is
        // filled in the stroke's default color.
        this.fillColor = Color.BLACK;
        this.zIndex = 0.0F;
        this.visible = true;
        this.holes = new ArrayList();
    }

    public PolygonOptions add(LatLng point) {
        if (point != null) {
            this.points.add(point);
        }

        return this;
    }

    /**
     * A null array adds nothing, and null elements are skipped, so add(a, null, b) appends a and
     * then b.
     */
    public PolygonOptions add(LatLng... points) {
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

    public PolygonOptions addAll(Iterable<LatLng> points) {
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

    /**
     * The hole list is stored by reference, not copied, so later edits to the caller's list show
     * up here. Unlike points added through add, its points are not checked for null.
     */
    public PolygonOptions addHole(List<LatLng> hole) {
        if (hole != null) {
            this.holes.add(hole);
        }

        return this;
    }

    public PolygonOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public PolygonOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public PolygonOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public PolygonOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public List<LatLng> getPoints() {
        return this.points;
    }

    public float getStrokeWidth() {
        return this.strokeWidth;
    }

    public int getStrokeColor() {
        return this.strokeColor;
    }

    public int getFillColor() {
        return this.fillColor;
    }

    public float getZIndex() {
        return this.zIndex;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public List<List<LatLng>> getHoles() {
        return this.holes;
    }
}
