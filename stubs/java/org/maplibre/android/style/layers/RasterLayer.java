/*
 * Stand-in for the map engine (a plain stand-in; draws nothing): a raster layer. It keeps what
 * Layer keeps: id, source id, properties and filter.
 */
package org.maplibre.android.style.layers;

public class RasterLayer extends Layer {
    public RasterLayer(String id, String sourceId) {
        super(id, sourceId);
    }
}
