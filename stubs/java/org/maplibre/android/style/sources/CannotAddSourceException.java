/*
 * Stand-in for the map engine (a plain stand-in; draws nothing): thrown when a source id is
 * already in the style. It keeps its message.
 */
package org.maplibre.android.style.sources;

public class CannotAddSourceException extends RuntimeException {
    public CannotAddSourceException(String message) {
        super(message);
    }
}
