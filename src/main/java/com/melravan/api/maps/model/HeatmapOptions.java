/*
 * Chainable builder for heatmap settings. Radius, opacity and cell size are clamped as they are
 * set, so the getters always report in-range values; the other fields are stored as given.
 */
package com.melravan.api.maps.model;

import java.util.Collection;

public final class HeatmapOptions {

    /**
     * Null until data is called.
     */
    private Collection<WeightedLatLng> data;
    private int radius = HeatmapTileProvider.DEFAULT_RADIUS;
    /**
     * The default gradient comes from HeatmapTileProvider.DEFAULT_GRADIENT.
     */
    private Gradient gradient = HeatmapTileProvider.DEFAULT_GRADIENT;
    private double opacity = HeatmapTileProvider.DEFAULT_OPACITY;
    private float zIndex = 0f;
    private boolean visible = true;
    private int type = HeatmapTileProvider.TYPE_POINT;
    private int cellSize = HeatmapTileProvider.DEFAULT_CELL_SIZE;
    /**
     * Sets the data points to be plotted on the map
     * @param data a collection of {@link WeightedLatLng}
     * @return this heatmap object
     */
    public HeatmapOptions data(Collection<WeightedLatLng> data) {
        this.data = data;
        return this;
    }

    /**
     * Sets the radius of a point on the heatmap.
     * @param radius The radius of each data point on the heatmap in pixels, between 10 and 50
     *               inclusive.
     * @return this options object
     */
    public HeatmapOptions radius(int radius){
        // Clamps to 10..50: 5 becomes 10, 80 becomes 50, 30 stays.
        this.radius = Math.max(10, Math.min(radius, 50));
        return this;
    }

    /**
     * Sets the {@link Gradient} used to map the intensity to the color
     * @param gradient a {@link Gradient} object consisting of colors and start points
     * @return this options object
     */
    public HeatmapOptions gradient(Gradient gradient){
        // Null and invalid gradients are stored as well; isValid is not checked here.
        this.gradient = gradient;
        return this;
    }

    /**
     * Sets the opacity of the overlay from 0.0-1.0
     * @param opacity opacity of the overlay image from 0.0-1.0, where 0 means completely
     *                transparent
     * @return this object with opacity
     */
    public HeatmapOptions opacity(double opacity){
        // Clamps to 0..1: -0.3 becomes 0 and 1.7 becomes 1. NaN passes through both Math.min and
        // Math.max unchanged.
        this.opacity = Math.max(0, Math.min(opacity, 1));
        return this;
    }

    /**
     * Sets the opacity of the overlay from 0.0-1.0, same as {@link #opacity(double)}.
     * @param transparency opacity of the overlay image from 0.0-1.0, where 0 means completely
     *                transparent.
     * @return this object with transparency
     */
    public HeatmapOptions transparency(double transparency) {
        // Delegates to opacity, so 0.8 here means 80% opaque, not 80% transparent.
        return opacity(transparency);
    }

    /**
     * Set the heatmap type. The default type is 0.
     * @param type Heatmap type
     * @return this options object
     */
    public HeatmapOptions type(int type){
        // Any int is accepted; no range check is done.
        this.type = type;
        return this;
    }

    /**
     * Set the cell size for discrete cell heatmap.The default cell size is 500 meter,
     * the minimum is 50 meter.
     * @param cellSize the cell size
     * @return this options object
     */
    public HeatmapOptions cellSize(int cellSize){
        // Only a lower bound applies: 20 becomes 50, while 800 and larger values are kept.
        this.cellSize = Math.max(50, cellSize);
        return this;
    }

    /**
     * A heatmap option to set heatmap zIndex, and heatmaps are
     * drawn based on z-order,where higher values means on top.
     * @param zIndex the level of heatmap.
     * @return this options object
     */
    public HeatmapOptions zIndex (float zIndex){
        this.zIndex = zIndex;
        return this;
    }

    /**
     * Sets the visibility of the heatmap
     * @param visible If this heatmap is visible
     * @return this options object
     */
    public HeatmapOptions visible(boolean visible){
        this.visible = visible;
        return this;
    }

    /**
     * Gets the data points
     * @return a collection of {@link WeightedLatLng} to be plotted on the map
     */
    public Collection<WeightedLatLng> getData(){
        // May return null when data was never set.
        return this.data;
    }

    /**
     * Gets the radius of a point on the heatmap
     * @return the radius of a point on the heatmap
     */
    public int getRadius(){
        return this.radius;
    }

    /**
     * Gets the gradient used to map the intensity to the color
     * @return the gradient of the heatmap
     */
    public Gradient getGradient(){
        // Returns the default gradient unless gradient was called, and null if null was passed.
        return this.gradient;
    }

    /**
     * Gets the OPACITY of the overlay
     * @return opacity of the overlay from 0.0-1.0
     */
    public double getOpacity(){
        // Always within 0 to 1 unless NaN was passed.
        return this.opacity;
    }

    /**
     * Get heatmap type.
     * @return the type of heatmap
     */
    public int getType(){
        return type;
    }

    /**
     * Get heatmap cell size
     * @return cell size value in meter.
     */
    public int getCellSize(){
        // At least 50 unless never set, in which case it is the default 500.
        return cellSize;
    }

    /**
     * Gets the heatmap zIndex value.
     * @return the heatmap zIndex value.
     */
    public float getZIndex() {
        // The value is stored as given, with no range check.
        return this.zIndex;
    }

    /**
     * Gets the visibility of the heatmap
     * @return if this heatmap is visible
     */
    public boolean isVisible() {
        // True unless visible(false) was called.
        return this.visible;
    }
}
