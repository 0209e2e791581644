/*
 * Stand-in for the map engine (a plain stand-in; draws nothing): a marker icon. It keeps its id
 * and bitmap.
 */
package org.maplibre.android.annotations;

import android.graphics.Bitmap;

public class Icon {
    private final String id;
    private final Bitmap bitmap;

    Icon(String id, Bitmap bitmap) {
        this.id = id;
        this.bitmap = bitmap;
    }

    public String getId() {
        return id;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
