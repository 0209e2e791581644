/*
 * Stand-in for the map engine (a plain stand-in; draws nothing): a style source. It keeps its id.
 */
package org.maplibre.android.style.sources;

public abstract class Source {
    private final String id;

    protected Source(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
