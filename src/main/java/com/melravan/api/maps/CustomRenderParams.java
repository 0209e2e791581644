/*
 * The frame parameters handed to a CustomRenderer on each render: viewport size in pixels, camera
 * centre, zoom, bearing, pitch, field of view and the projection matrix (a copy of the engine's).
 */
package com.melravan.api.maps;

public final class CustomRenderParams {
    public final int width;
    public final int height;
    public final double latitude;
    public final double longitude;
    public final double zoom;
    public final double bearing;
    public final double pitch;
    public final double fieldOfView;
    public final double[] projectionMatrix;

    public CustomRenderParams(int width, int height, double latitude, double longitude, double zoom,
                              double bearing, double pitch, double fieldOfView, double[] projectionMatrix) {
        this.width = width;
        this.height = height;
        this.latitude = latitude;
        this.longitude = longitude;
        this.zoom = zoom;
        this.bearing = bearing;
        this.pitch = pitch;
        this.fieldOfView = fieldOfView;
        this.projectionMatrix = projectionMatrix;
    }
}
