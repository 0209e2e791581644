/*
 * Stand-in for the map engine (a plain stand-in; draws nothing): the calls a custom layer
 * receives. It keeps nothing.
 */
package org.maplibre.android.style.layers;

public interface CustomLayerHost {
    void onInitialize();

    void onRender(CustomLayerRenderParameters parameters);

    void onContextLost();

    void onDeinitialize();
}
