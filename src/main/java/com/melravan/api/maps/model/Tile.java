/*
 * One map tile: its pixel size and encoded image bytes (null for TileProvider.NO_TILE).
 */
package com.melravan.api.maps.model;

public final class Tile {
    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
