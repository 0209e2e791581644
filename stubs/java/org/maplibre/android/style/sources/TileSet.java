/*
 * Stand-in for the map engine (a plain stand-in; draws nothing): a TileJSON description. It keeps
 * the TileJSON version and the tile URL templates.
 */
package org.maplibre.android.style.sources;

public class TileSet {
    private final String tilejson;
    private final String[] tiles;

    public TileSet(String tilejson, String... tiles) {
        this.tilejson = tilejson;
        this.tiles = tiles;
    }

    public String getTilejson() {
        return tilejson;
    }

    public String[] getTiles() {
        return tiles;
    }
}
