/*
 * Stand-in for the map engine (a plain stand-in; draws nothing): the four corners an image
 * source is stretched over, given in the order top-left, top-right, bottom-right, bottom-left;
 * the top-left and bottom-right corners are kept.
 */
package org.maplibre.android.geometry;

public class LatLngQuad {
    private final LatLng topLeft;
    private final LatLng bottomRight;

    public LatLngQuad(LatLng topLeft, LatLng topRight, LatLng bottomRight, LatLng bottomLeft) {
        this.topLeft = topLeft;
        this.bottomRight = bottomRight;
    }

    public LatLng getTopLeft() {
        return topLeft;
    }

    public LatLng getBottomRight() {
        return bottomRight;
    }
}
