/*
 * Stand-in for the map engine (a plain stand-in; draws nothing): a circle layer. It keeps what
 * Layer keeps: id, source id, properties and filter.
 */
package org.maplibre.android.style.layers;

public class CircleLayer extends Layer {
    public CircleLayer(String id, String sourceId) {
        super(id, sourceId);
    }
}
