/*
 * Stand-in for the map engine (a plain stand-in; draws nothing): an image stretched over four
 * corners. It keeps the corners and the bitmap.
 */
package org.maplibre.android.style.sources;

import android.graphics.Bitmap;

import org.maplibre.android.geometry.LatLngQuad;

public class ImageSource extends Source {
    private final LatLngQuad coordinates;
    private final Bitmap bitmap;

    public ImageSource(String id, LatLngQuad coordinates, Bitmap bitmap) {
        super(id);
        this.coordinates = coordinates;
        this.bitmap = bitmap;
    }

    /** Stand-in only: the corners given. */
    public LatLngQuad getCoordinates() {
        return coordinates;
    }

    /** Stand-in only: the bitmap given. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
