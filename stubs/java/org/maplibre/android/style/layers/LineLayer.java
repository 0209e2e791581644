/*
 * Stand-in for the map engine (a plain stand-in; draws nothing): a line layer. It keeps what
 * Layer keeps: id, source id, properties and filter.
 */
package org.maplibre.android.style.layers;

public class LineLayer extends Layer {
    public LineLayer(String id, String sourceId) {
        super(id, sourceId);
    }
}
