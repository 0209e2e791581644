/*
 * Stand-in for the map engine (a plain stand-in; draws nothing): a TileJSON description. It keeps
 * the tile URL templates.
 */
package org.maplibre.android.style.sources;

public class TileSet {
    private final String[] tiles;

    public TileSet(String tilejson, String... tiles) {
        this.tiles = tiles;
    }

    public String[] getTiles() {
        return tiles;
    }
}
