/*
 * Stand-in for the map engine (a plain stand-in; draws nothing): thrown when a layer id is
 * already in the style. It keeps its message.
 */
package org.maplibre.android.style.layers;

public class CannotAddLayerException extends RuntimeException {
    public CannotAddLayerException(String message) {
        super(message);
    }
}
