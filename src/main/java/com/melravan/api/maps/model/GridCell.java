/*
 * One cell of an aggregated heatmap grid: its outline and its density normalised to 0..1.
 */
package com.melravan.api.maps.model;

import java.util.List;

public final class GridCell {
    private final List<LatLng> polygon;
    private final double density;

    public GridCell(List<LatLng> polygon, double density) {
        this.polygon = polygon;
        this.density = density;
    }

    public List<LatLng> getPolygon() {
        return polygon;
    }

    public double getDensity() {
        return density;
    }
}
