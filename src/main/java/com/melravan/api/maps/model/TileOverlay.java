/*
 * Gives callers a handle on a tile overlay. It forwards removal, tile cache clearing, visibility
 * and z-index to the TileOverlayImpl and exposes the tile provider the overlay draws from.
 */
package com.melravan.api.maps.model;

import com.melravan.api.maps.OverlayImpl;
import com.melravan.api.maps.TileOverlayImpl;

public final class TileOverlay {
    private final TileOverlayImpl impl;

    /**
     * The overlay passed in must be a TileOverlayImpl; any other kind fails here with a
     * ClassCastException.
     */
    public TileOverlay(OverlayImpl impl) {
        this.impl = (TileOverlayImpl)impl;
    }

    public void remove() {
        this.impl.remove();
    }

    public String getId() {
        return this.impl.getId();
    }

    public void clearTileCache() {
        this.impl.clearTileCache();
    }

    public void setVisible(boolean visible) {
        this.impl.setVisible(visible);
    }

    public boolean isVisible() {
        return this.impl.isVisible();
    }

    public void setZIndex(float z) {
        this.impl.setZIndex(z);
    }

    public float getZIndex() {
        return this.impl.getZIndex();
    }

    public TileProvider getTileProvider() {
        return this.impl.getTileProvider();
    }
}
