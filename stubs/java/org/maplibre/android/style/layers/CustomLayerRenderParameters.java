/*
 * Stand-in for the map engine (a plain stand-in; draws nothing): what a custom layer is told for
 * one frame. It keeps the view size, the camera and the projection matrix.
 */
package org.maplibre.android.style.layers;

public class CustomLayerRenderParameters {
    public int width;
    public int height;
    public double latitude;
    public double longitude;
    public double zoom;
    public double bearing;
    public double pitch;
    public double fieldOfView;
    public double[] projectionMatrix = new double[16];
}
