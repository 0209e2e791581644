/*
 * Stand-in for the map engine (a plain stand-in; draws nothing): the options a map view is built
 * with. It keeps the starting camera, the compass and gesture flags and the surface choices
 * (texture view, surface on top); getters read them back.
 */
package org.maplibre.android.maps;

import org.maplibre.android.camera.CameraPosition;

public class MapLibreMapOptions {
    private CameraPosition camera;
    private boolean compassEnabled = true;
    private boolean rotateGesturesEnabled = true;
    private boolean scrollGesturesEnabled = true;
    private boolean zoomGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;
    private boolean renderSurfaceOnTop;
    private boolean textureMode;

    public MapLibreMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    public MapLibreMapOptions compassEnabled(boolean enabled) {
        this.compassEnabled = enabled;
        return this;
    }

    public MapLibreMapOptions rotateGesturesEnabled(boolean enabled) {
        this.rotateGesturesEnabled = enabled;
        return this;
    }

    public MapLibreMapOptions scrollGesturesEnabled(boolean enabled) {
        this.scrollGesturesEnabled = enabled;
        return this;
    }

    public MapLibreMapOptions zoomGesturesEnabled(boolean enabled) {
        this.zoomGesturesEnabled = enabled;
        return this;
    }

    public MapLibreMapOptions tiltGesturesEnabled(boolean enabled) {
        this.tiltGesturesEnabled = enabled;
        return this;
    }

    public MapLibreMapOptions renderSurfaceOnTop(boolean onTop) {
        this.renderSurfaceOnTop = onTop;
        return this;
    }

    public MapLibreMapOptions textureMode(boolean textureMode) {
        this.textureMode = textureMode;
        return this;
    }

    /** Nothing is drawn, so the font choice is not kept. */
    public MapLibreMapOptions localIdeographFontFamilyEnabled(boolean enabled) {
        return this;
    }

    public CameraPosition getCamera() {
        return camera;
    }

    public boolean getCompassEnabled() {
        return compassEnabled;
    }

    public boolean getRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public boolean getScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }

    public boolean getZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }

    public boolean getTiltGesturesEnabled() {
        return tiltGesturesEnabled;
    }

    public boolean getRenderSurfaceOnTop() {
        return renderSurfaceOnTop;
    }

    public boolean getTextureMode() {
        return textureMode;
    }

}
