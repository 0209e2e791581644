/*
 * A camera change made by CameraUpdateFactory, wrapping the engine's camera update (or the
 * factory's ScrollByUpdate) until MapController applies it.
 */
package com.melravan.api.maps;

public final class CameraUpdate {
    private final org.maplibre.android.camera.CameraUpdate cameraUpdate;

    CameraUpdate(org.maplibre.android.camera.CameraUpdate cameraUpdate) {
        this.cameraUpdate = cameraUpdate;
    }

    public org.maplibre.android.camera.CameraUpdate getCameraUpdate() {
        return cameraUpdate;
    }
}
