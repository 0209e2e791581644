/*
 * Stand-in for the map engine (a plain stand-in; draws nothing): a layer drawn by the app's own
 * code. It keeps its id and the host the engine would call to draw it.
 */
package org.maplibre.android.style.layers;

public class CustomLayer extends Layer {
    private final CustomLayerHost host;

    public CustomLayer(String id, CustomLayerHost host) {
        super(id, null);
        this.host = host;
    }

    public CustomLayerHost getHost() {
        return host;
    }
}
