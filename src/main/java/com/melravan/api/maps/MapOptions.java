/*
 * Holds the start-up settings for a map view as chainable setters and getters, lets them cross
 * process or state boundaries as a Parcelable, and turns them into MapLibre options when the view
 * is built. Every setter returns the same instance, so calls can be chained. writeToParcel and the
 * CREATOR handle the same fields in the same order, and toMapLibreOptions is the only place where
 * these values reach the map engine.
 */
package com.melravan.api.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.melravan.api.maps.model.CameraPosition;

import org.maplibre.android.maps.MapLibreMapOptions;

public class MapOptions implements Parcelable {

    /**
     * 缩放控件
     */
    public static final int POSITION_ZOOMCONTROLLER = 0;

    /**
     * 指南针
     */
    public static final int POSITION_COMPASS = 1;

    /**
     * Logo
     */
    public static final int POSITION_LOGO = 2;

    /**
     * 比例尺
     */
    public static final int POSITION_SCALE = 3;

    /**
     * 定位按钮
     */
    public static final int POSITION_LOCATION_BUTTON = 4;

    /**
     * Gesture and control flags start enabled and the two surface flags below start disabled, so a
     * bare new MapOptions gives an interactive map drawn on the default surface.
     */
    private boolean compassEnabled = true;

    private boolean rotateGesturesEnabled = true;

    private boolean scrollGesturesEnabled = true;

    private boolean zoomControlsEnabled = true;

    private boolean zoomGesturesEnabled = true;

    private boolean tiltGesturesEnabled = true;

    /**
     * Stays null unless camera is called; a null camera is carried through parceling and skipped
     * when MapLibre options are built.
     */
    private CameraPosition camera;

    private boolean zOrderOnTop = false;

    private boolean textureMode = false;

    public MapOptions compassEnabled(boolean compassEnabled) {
        this.compassEnabled = compassEnabled;
        return this;
    }

    public MapOptions rotateGesturesEnabled(boolean rotateGesturesEnabled) {
        this.rotateGesturesEnabled = rotateGesturesEnabled;
        return this;
    }

    public MapOptions scrollGesturesEnabled(boolean scrollGesturesEnabled) {
        this.scrollGesturesEnabled = scrollGesturesEnabled;
        return this;
    }

    public MapOptions zoomControlsEnabled(boolean zoomControlsEnabled) {
        this.zoomControlsEnabled = zoomControlsEnabled;
        return this;
    }

    public MapOptions zoomGesturesEnabled(boolean zoomGesturesEnabled) {
        this.zoomGesturesEnabled = zoomGesturesEnabled;
        return this;
    }

    public MapOptions tiltGesturesEnabled(boolean tiltGesturesEnabled) {
        this.tiltGesturesEnabled = tiltGesturesEnabled;
        return this;
    }

    public MapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    public MapOptions zOrderOnTop(boolean zOrderOnTop) {
        this.zOrderOnTop = zOrderOnTop;
        return this;
    }

    public MapOptions textureMode(boolean textureMode) {
        this.textureMode = textureMode;
        return this;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }

    public boolean isTiltGesturesEnabled() {
        return tiltGesturesEnabled;
    }

    public CameraPosition getCamera() {
        return camera;
    }

    public boolean isZOrderOnTop() {
        return zOrderOnTop;
    }

    public boolean isTextureMode() {
        return textureMode;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each boolean is packed as one byte, 1 for true and 0 for false; this order is the wire
        // format and must match createFromParcel field for field, or later values would be read
        // into the wrong flags.
        parcel.writeByte((byte) (compassEnabled ? 1 : 0));
        parcel.writeByte((byte) (rotateGesturesEnabled ? 1 : 0));
        parcel.writeByte((byte) (scrollGesturesEnabled ? 1 : 0));
        parcel.writeByte((byte) (zoomControlsEnabled ? 1 : 0));
        parcel.writeByte((byte) (zoomGesturesEnabled ? 1 : 0));
        parcel.writeByte((byte) (tiltGesturesEnabled ? 1 : 0));
        // The camera sits between the sixth and seventh flag bytes, so the reader must take it at
        // the same position; a null camera is written as a null parcelable.
        parcel.writeParcelable(camera, flags);
        parcel.writeByte((byte) (zOrderOnTop ? 1 : 0));
        parcel.writeByte((byte) (textureMode ? 1 : 0));
    }

    public static final Creator<MapOptions> CREATOR = new Creator<MapOptions>() {
        @Override
        public MapOptions createFromParcel(Parcel source) {
            MapOptions options = new MapOptions();
            // Any non-zero byte reads back as true, matching the 1/0 encoding written above.
            options.compassEnabled = source.readByte() != 0;
            options.rotateGesturesEnabled = source.readByte() != 0;
            options.scrollGesturesEnabled = source.readByte() != 0;
            options.zoomControlsEnabled = source.readByte() != 0;
            options.zoomGesturesEnabled = source.readByte() != 0;
            options.tiltGesturesEnabled = source.readByte() != 0;
            // Passes the CameraPosition class loader so readParcelable can locate that class while
            // unparceling.
            options.camera = source.readParcelable(CameraPosition.class.getClassLoader());
            options.zOrderOnTop = source.readByte() != 0;
            options.textureMode = source.readByte() != 0;
            return options;
        }

        @Override
        public MapOptions[] newArray(int size) {
            // Required by the Parcelable contract for typed arrays; every slot starts null.
            return new MapOptions[size];
        }
    };

    /**
     * Builds a fresh MapLibre options object on every call, so changes made to this instance
     * afterwards do not affect a view that already used it.
     */
    MapLibreMapOptions toMapLibreOptions() {
        MapLibreMapOptions options = new MapLibreMapOptions();
        options.compassEnabled(compassEnabled);
        options.rotateGesturesEnabled(rotateGesturesEnabled);
        options.scrollGesturesEnabled(scrollGesturesEnabled);
        options.zoomGesturesEnabled(zoomGesturesEnabled);
        options.tiltGesturesEnabled(tiltGesturesEnabled);
        // Only a set camera is converted; when it is null MapLibre keeps its own starting camera.
        if (camera != null) {
            options.camera(camera.toMapLibre());
        }
        // The z-order flag maps onto MapLibre's render-surface-on-top option.
        options.renderSurfaceOnTop(zOrderOnTop);
        options.textureMode(textureMode);

        // Always disabled, so CJK glyphs come from the style's glyphs rather than a locally
        // rendered font.
        options.localIdeographFontFamilyEnabled(false);

        return options;
    }
}
