/*
 * Stand-in for the map engine (a plain stand-in; draws nothing): a raster tile source. It keeps
 * its tile set and tile size.
 */
package org.maplibre.android.style.sources;

public class RasterSource extends Source {
    private final TileSet tileSet;
    private final int tileSize;

    public RasterSource(String id, TileSet tileSet, int tileSize) {
        super(id);
        this.tileSet = tileSet;
        this.tileSize = tileSize;
    }

    /** Stand-in only: the tile set given. */
    public TileSet getTileSet() {
        return tileSet;
    }

    /** Stand-in only: the tile size given, in pixels. */
    public int getTileSize() {
        return tileSize;
    }
}
