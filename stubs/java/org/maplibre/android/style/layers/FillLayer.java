/*
 * Stand-in for the map engine (a plain stand-in; draws nothing): a fill layer. It keeps what
 * Layer keeps: id, source id, properties and filter.
 */
package org.maplibre.android.style.layers;

public class FillLayer extends Layer {
    public FillLayer(String id, String sourceId) {
        super(id, sourceId);
    }
}
