/*
 * Gives callers a handle on a polyline overlay; the PolylineImpl holds every property, and each
 * method forwards to it. Besides plain points, color and width, the line can be drawn geodesic,
 * dotted, semi-transparent or textured, or as several separate segments set in one call.
 */
package com.melravan.api.maps.model;

import com.melravan.api.maps.PolylineImpl;

import java.util.List;

public final class Polyline {
    private final PolylineImpl impl;

    public Polyline(PolylineImpl impl) {
        this.impl = impl;
    }

    public List<LatLng> getPoints() {
        return this.impl.getPoints();
    }

    public void setPoints(List<LatLng> points) {
        this.impl.setPoints(points);
    }

    /**
     * Appends one point to the existing line through the implementation, instead of replacing the
     * whole list as setPoints does.
     */
    public void addPoint(LatLng point) {
        this.impl.addPoint(point);
    }

    public int getColor() {
        return this.impl.getColor();
    }

    public void setColor(int color) {
        this.impl.setColor(color);
    }

    public float getWidth() {
        return this.impl.getWidth();
    }

    public void setWidth(float width) {
        this.impl.setWidth(width);
    }

    public void setGeodesic(boolean geodesic) {
        this.impl.setGeodesic(geodesic);
    }

    public boolean isGeodesic() {
        return this.impl.isGeodesic();
    }

    public void setDottedLine(boolean dotted) {
        this.impl.setDottedLine(dotted);
    }

    public boolean isDottedLine() {
        return this.impl.isDottedLine();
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

    public void setTransparency(float transparency) {
        this.impl.setTransparency(transparency);
    }

    public float getTransparency() {
        return this.impl.getTransparency();
    }

    /**
     * Finding the closest position on the line to the given coordinate is done entirely by the
     * implementation.
     */
    public LatLng getNearestLatLng(LatLng latLng) {
        return this.impl.getNearestLatLng(latLng);
    }

    public void setMultiLine(List<List<LatLng>> multiLines) {
        this.impl.setMultiLine(multiLines);
    }

    public List<List<LatLng>> getMultiLines() {
        return this.impl.getMultiLines();
    }

    /**
     * Takes segments as lists of int arrays instead of LatLng; this class offers no getter for
     * them.
     */
    public void setGeoMultiLine(List<List<int[]>> geoMultiLines) {
        this.impl.setGeoMultiLine(geoMultiLines);
    }

    public void setUseTexture(boolean useTexture) {
        this.impl.setUseTexture(useTexture);
    }

    public boolean isUseTexture() {
        return this.impl.isUseTexture();
    }

    /**
     * Unwraps the descriptor to its bitmap before passing it on; a null descriptor passes null
     * instead of throwing.
     */
    public void setCustomTexture(BitmapDescriptor texture) {
        this.impl.setCustomTexture(texture != null ? texture.getBitmap() : null);
    }

    public void remove() {
        this.impl.remove();
    }

    public String getId() {
        return this.impl.getId();
    }
}
