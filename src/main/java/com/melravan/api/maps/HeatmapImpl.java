/*
 * Draws a set of weighted points on the map either as a smooth heatmap or, depending on type, as a
 * square or hexagonal grid whose cells come from HeatmapAggregator. addToMap creates the renderer
 * and has doRender run once the style is available. Each setter clamps or stores its value and
 * calls updateRender, which clears everything drawn and redraws. It does nothing before addToMap
 * or after remove. Z-index takes effect through the controller's reorder of all overlays.
 */
package com.melravan.api.maps;

import com.melravan.api.maps.model.Gradient;
import com.melravan.api.maps.model.GridCell;
import com.melravan.api.maps.model.WeightedLatLng;

import java.util.Collection;
import java.util.List;

import org.maplibre.android.maps.MapLibreMap;

/**
 * HeatmapImpl：热力图覆盖物实现
 */
public class HeatmapImpl implements OverlayImpl {
    private final String id;
    /**
     * Kept by reference, not copied, and re-aggregated on every grid render.
     */
    private Collection<WeightedLatLng> data;
    /**
     * Starts at 0 until setRadius, which keeps it within 10 to 50.
     */
    private int radius;
    private Gradient gradient;
    /**
     * Starts at 0 until setOpacity, which keeps it within 0 to 1.
     */
    private double opacity;
    private boolean visible = true;
    private float zIndex;
    /**
     * Type 1 draws square cells and type 2 hexagons. Type 0, or any other value, draws a plain
     * heatmap.
     */
    private int type = 0;
    /**
     * Cell size in metres. setCellSize keeps it at 50 or more.
     */
    private int cellSize = 500;

    private OverlayRenderer renderer;
    private boolean removed = false;
    private MapController mapController;

    /**
     * Shared across instances, so ids run melravan-heatmap-0, melravan-heatmap-1 and so on.
     */
    private static int counter = 0;

    public HeatmapImpl() {
        this.id = "melravan-heatmap-" + (counter++);
    }

    /** 注入 MapController，用于 remove()、zIndex 重排 */
    void setMapController(MapController controller) {
        this.mapController = controller;
    }

    /**
     * 创建 OverlayRenderer 并注册 withStyle 渲染。
     */
    @Override
    public void addToMap(MapLibreMap maplibreMap, org.maplibre.android.maps.MapView mapView) {
        this.renderer = new OverlayRenderer(maplibreMap);
        renderer.withStyle(this::doRender);
    }

    /**
     * 按类型渲染：1 为正方形网格，2 为六边形网格，其余为普通热力图。
     */
    private void doRender() {
        // Unlike most other overlays, this also skips the render when the style is null, and
        // nothing here retries it.
        if (removed || renderer == null || renderer.getStyle() == null) return;
        switch (type) {
            case 1: renderGrid(/*hexagon*/ false); break;
            case 2: renderGrid(/*hexagon*/ true); break;
            default: renderer.renderHeatmap(id, data, radius, gradient, opacity, visible);
        }
    }

    private void renderGrid(boolean hexagon) {
        // Aggregation reruns from the raw data on every redraw, including redraws caused only by
        // an opacity or visibility change.
        List<GridCell> cells =
                HeatmapAggregator.aggregate(data, cellSize, hexagon);
        renderer.renderHeatmapGrid(id, cells, gradient, opacity, visible);
    }

    private void updateRender() {
        if (removed || renderer == null) return;
        renderer.removeAll();
        doRender();
    }

    @Override
    public void remove() {
        removed = true;
        if (renderer != null) renderer.removeAll();
        if (mapController != null) mapController.removeOverlay(this);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void bringToFront() {
        updateRender();
    }

    public void setData(Collection<WeightedLatLng> data) {
        this.data = data;
        updateRender();
    }

    public Collection<WeightedLatLng> getData() {
        return data;
    }

    public void setRadius(int radius) {
        // For example, 5 becomes 10, 30 stays 30 and 80 becomes 50.
        this.radius = Math.max(10, Math.min(radius, 50));
        updateRender();
    }

    public int getRadius() {
        return radius;
    }

    public void setGradient(Gradient gradient) {
        this.gradient = gradient;
        updateRender();
    }

    public Gradient getGradient() {
        return gradient;
    }

    public void setOpacity(double opacity) {
        // For example, -0.2 becomes 0 and 1.5 becomes 1.0.
        this.opacity = Math.max(0, Math.min(opacity, 1.0));
        updateRender();
    }

    public double getOpacity() {
        return opacity;
    }

    public void setType(int type) {
        this.type = type;
        updateRender();
    }

    public int getType() {
        return type;
    }

    public void setCellSize(int cellSize) {
        // For example, 20 becomes 50, and anything from 50 up is kept.
        this.cellSize = Math.max(50, cellSize);
        updateRender();
    }

    public int getCellSize() {
        return cellSize;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        updateRender();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        if (mapController != null) mapController.reorderAllByZIndex();
    }

    @Override
    public float getZIndex() {
        return zIndex;
    }
}
