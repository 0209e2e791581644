/*
 * Thin handle over a HeatmapImpl that forwards each call, including data, radius, gradient,
 * opacity, type and cell size, straight to the implementation. None of the range limits in
 * HeatmapOptions are applied on this path.
 */
package com.melravan.api.maps.model;

import com.melravan.api.maps.HeatmapImpl;
import com.melravan.api.maps.OverlayImpl;

import java.util.Collection;

public final class Heatmap {
    private final HeatmapImpl impl;

    public Heatmap (OverlayImpl overlayImpl) {
        // The cast throws ClassCastException when the given overlay is not a HeatmapImpl.
        impl = (HeatmapImpl) overlayImpl;
    }


    public void remove() {
        impl.remove();
    }

    public String getId() {
        return impl.getId();
    }


    public void setVisible(boolean visible) {
        impl.setVisible(visible);
    }

    public boolean isVisible() {
        return impl.isVisible();
    }

    public void setZIndex(float zIndex) {
        impl.setZIndex(zIndex);
    }

    public float getZIndex() {
        return impl.getZIndex();
    }

    /**
     * The collection is passed through as given, without a null check here.
     */
    public void setData(Collection<WeightedLatLng> data){
        impl.setData(data);
    }

    public Collection<WeightedLatLng> getData(){
        return impl.getData();
    }

    /**
     * A radius of 80 reaches the implementation unchanged here, whereas HeatmapOptions.radius
     * would store 50.
     */
    public void setRadius(int radius){
        impl.setRadius(radius);
    }

    public int getRadius(){
        return impl.getRadius();
    }

    public void setGradient(Gradient gradient){
        impl.setGradient(gradient);
    }

    public Gradient getGradient(){
        return impl.getGradient();
    }

    /**
     * Values outside 0 to 1 are not clamped here, unlike HeatmapOptions.opacity.
     */
    public void setOpacity(double opacity){
        impl.setOpacity(opacity);
    }

    public double getOpacity(){
        return impl.getOpacity();
    }

    public void setType(int type){
        impl.setType(type);
    }

    public int getType(){
        return impl.getType();
    }

    /**
     * No 50-meter minimum is applied here, unlike HeatmapOptions.cellSize.
     */
    public void setCellSize(int cellSize){
        impl.setCellSize(cellSize);
    }

    public int getCellSize(){
        return impl.getCellSize();
    }
}
