/*
 * Stand-in for the map engine (a plain stand-in; draws nothing): the map's UI options. It keeps
 * the compass (on, gravity, margins, fade when facing north, image), logo and attribution (on,
 * gravity), the four gesture flags (starting from the map options) and the focal point, and
 * answers the view's size.
 */
package org.maplibre.android.maps;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

/**
 * Setters only store the value for the matching getter to read back, and nothing is laid out or
 * redrawn when one changes. The compass and the four gesture flags start from the map options,
 * while the logo, attribution, gravities and compass fade start from fixed defaults, and width and
 * height are read from the view on each call.
 */
public final class UiSettings {
    private final MapView view;
    private boolean compassEnabled;
    private int compassGravity = Gravity.TOP | Gravity.END;
    private final int[] compassMargins = new int[4];
    private boolean compassFadeFacingNorth = true;
    private Drawable compassImage;
    private boolean logoEnabled = true;
    private int logoGravity = Gravity.BOTTOM | Gravity.START;
    private boolean attributionEnabled = true;
    private int attributionGravity = Gravity.BOTTOM | Gravity.START;
    private boolean zoomGesturesEnabled;
    private boolean scrollGesturesEnabled;
    private boolean rotateGesturesEnabled;
    private boolean tiltGesturesEnabled;
    private PointF focalPoint;

    UiSettings(MapView view, MapLibreMapOptions options) {
        this.view = view;
        this.compassEnabled = options.getCompassEnabled();
        this.zoomGesturesEnabled = options.getZoomGesturesEnabled();
        this.scrollGesturesEnabled = options.getScrollGesturesEnabled();
        this.rotateGesturesEnabled = options.getRotateGesturesEnabled();
        this.tiltGesturesEnabled = options.getTiltGesturesEnabled();
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public void setCompassGravity(int gravity) {
        compassGravity = gravity;
    }

    public int getCompassGravity() {
        return compassGravity;
    }

    public void setCompassMargins(int left, int top, int right, int bottom) {
        compassMargins[0] = left;
        compassMargins[1] = top;
        compassMargins[2] = right;
        compassMargins[3] = bottom;
    }

    public int getCompassMarginLeft() {
        return compassMargins[0];
    }

    public int getCompassMarginTop() {
        return compassMargins[1];
    }

    public int getCompassMarginRight() {
        return compassMargins[2];
    }

    public int getCompassMarginBottom() {
        return compassMargins[3];
    }

    public void setCompassFadeFacingNorth(boolean fade) {
        compassFadeFacingNorth = fade;
    }

    public boolean isCompassFadeWhenFacingNorth() {
        return compassFadeFacingNorth;
    }

    public void setCompassImage(Drawable image) {
        compassImage = image;
    }

    public Drawable getCompassImage() {
        return compassImage;
    }

    public void setLogoEnabled(boolean enabled) {
        logoEnabled = enabled;
    }

    public boolean isLogoEnabled() {
        return logoEnabled;
    }

    public void setLogoGravity(int gravity) {
        logoGravity = gravity;
    }

    public int getLogoGravity() {
        return logoGravity;
    }

    public void setLogoMargins(int left, int top, int right, int bottom) {
        // Nothing is drawn, so there is no logo to place.
    }

    public void setAttributionEnabled(boolean enabled) {
        attributionEnabled = enabled;
    }

    public boolean isAttributionEnabled() {
        return attributionEnabled;
    }

    public void setAttributionGravity(int gravity) {
        attributionGravity = gravity;
    }

    public int getAttributionGravity() {
        return attributionGravity;
    }

    public void setAttributionMargins(int left, int top, int right, int bottom) {
        // Nothing is drawn, so there is no attribution to place.
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public boolean isTiltGesturesEnabled() {
        return tiltGesturesEnabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = scrollGesturesEnabled = rotateGesturesEnabled = tiltGesturesEnabled = enabled;
    }

    public boolean areAllGesturesEnabled() {
        return zoomGesturesEnabled && scrollGesturesEnabled && rotateGesturesEnabled && tiltGesturesEnabled;
    }

    public void setFocalPoint(PointF focalPoint) {
        this.focalPoint = focalPoint;
    }

    public PointF getFocalPoint() {
        return focalPoint;
    }

    public float getWidth() {
        return view.getWidth();
    }

    public float getHeight() {
        return view.getHeight();
    }
}
