/*
 * Stand-in for the map engine (a plain stand-in; draws nothing): a heatmap layer. It keeps what
 * Layer keeps: id, source id, properties and filter.
 */
package org.maplibre.android.style.layers;

public class HeatmapLayer extends Layer {
    public HeatmapLayer(String id, String sourceId) {
        super(id, sourceId);
    }
}
