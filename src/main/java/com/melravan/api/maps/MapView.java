/*
 * Wraps a MapLibre map view inside a FrameLayout and exposes it through this package's option,
 * lifecycle and controller types. Every constructor first settles a MapOptions from code, from XML
 * attributes or from defaults. It then records the application context and prepares the MapLibre
 * singleton with the access key and network flag, and only then builds the inner view filling the
 * whole frame. The host must forward its lifecycle calls; the MapController is made in onCreate,
 * so getMap returns null until onCreate has run.
 */
package com.melravan.api.maps;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melravan.api.mapcore.util.AppInfo;
import com.melravan.api.mapcore.util.SFMLog;
import com.melravan.api.maps.model.CameraPosition;
import com.melravan.api.maps.model.LatLng;

import org.maplibre.android.MapLibre;

public class MapView extends FrameLayout {

    private final org.maplibre.android.maps.MapView mapView;
    private final MapOptions mapOptions;
    private MapController mapController;
    /**
     * Tracks the last visibility set on this view, seeded from android:visibility when the view is
     * inflated from XML.
     */
    private int visible = View.VISIBLE;

    public MapView(Context context) {
        this(context, null, new MapOptions());
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, fromAttributes(context, attrs));
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, fromAttributes(context, attrs));
    }

    public MapView(Context context, MapOptions options) {
        super(context);
        // A null options argument falls back to defaults, so toMapLibreOptions below always has an
        // instance.
        this.mapOptions = options != null ? options : new MapOptions();
        // The context is stored first so static lookups in MapsInitializer, such as the style
        // template in config, have one; MapLibre then needs its instance before its MapView can be
        // constructed.
        MapsInitializer.setApplicationContext(context);
        initMapLibre(context);
        this.mapView = new org.maplibre.android.maps.MapView(context, this.mapOptions.toMapLibreOptions());
        addView(this.mapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private MapView(Context context, AttributeSet attrs, MapOptions options) {
        super(context, attrs);
        this.mapOptions = options != null ? options : new MapOptions();
        // 读取 android:visibility 属性
        if (attrs != null) {
            // Read straight from the raw attribute set; when the attribute is absent the view
            // counts as VISIBLE.
            visible = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "visibility", View.VISIBLE);
        }
        MapsInitializer.setApplicationContext(context);
        initMapLibre(context);
        this.mapView = new org.maplibre.android.maps.MapView(context, this.mapOptions.toMapLibreOptions());
        addView(this.mapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Starts from a default MapOptions and uses each getter as the fallback, so any attribute
     * missing from the XML keeps the class default.
     */
    private static MapOptions fromAttributes(final Context context, final AttributeSet attrs) {
        if (attrs == null) {
            return new MapOptions();
        }
        MapOptions options = new MapOptions();
        // The typed array is recycled in the finally block even when a read throws.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MelraVan);
        try {
            options.compassEnabled(typedArray.getBoolean(R.styleable.MelraVan_compassEnabled, options.isCompassEnabled()));
            options.rotateGesturesEnabled(typedArray.getBoolean(R.styleable.MelraVan_rotateGesturesEnabled, options.isRotateGesturesEnabled()));
            options.scrollGesturesEnabled(typedArray.getBoolean(R.styleable.MelraVan_scrollGesturesEnabled, options.isScrollGesturesEnabled()));
            options.zoomControlsEnabled(typedArray.getBoolean(R.styleable.MelraVan_zoomControlsEnabled, options.isZoomControlsEnabled()));
            options.zoomGesturesEnabled(typedArray.getBoolean(R.styleable.MelraVan_zoomGesturesEnabled, options.isZoomGesturesEnabled()));
            options.tiltGesturesEnabled(typedArray.getBoolean(R.styleable.MelraVan_tiltGesturesEnabled, options.isTiltGesturesEnabled()));
            options.zOrderOnTop(typedArray.getBoolean(R.styleable.MelraVan_zOrderOnTop, options.isZOrderOnTop()));
            options.textureMode(typedArray.getBoolean(R.styleable.MelraVan_textureMode, options.isTextureMode()));

            final boolean hasLat = typedArray.hasValue(R.styleable.MelraVan_cameraTargetLat);
            final boolean hasLng = typedArray.hasValue(R.styleable.MelraVan_cameraTargetLng);
            // A camera is built only when both target coordinates are given; with only one, no
            // camera is set. Zoom falls back to 0 when absent, and bearing and tilt are fixed at
            // 0. For example, lat 22.5 and lng 114.0 without cameraZoom give that target at zoom
            // 0. Coordinates are read as float, so they carry float precision before widening to
            // double.
            if (hasLat && hasLng) {
                final double lat = typedArray.getFloat(R.styleable.MelraVan_cameraTargetLat, 0f);
                final double lng = typedArray.getFloat(R.styleable.MelraVan_cameraTargetLng, 0f);
                final float zoom = typedArray.getFloat(R.styleable.MelraVan_cameraZoom, 0f);
                options.camera(new CameraPosition(new LatLng(lat, lng, false), zoom, 0f, 0f));
            }
        } finally {
            typedArray.recycle();
        }
        return options;
    }

    private static void initMapLibre(Context context) {
        // The MapLibre singleton is created once per process and later views reuse it.
        if (!MapLibre.hasInstance()) {
            MapLibre.getInstance(context);
        }
        String ak = AppInfo.getKey(context);
        // A null or empty key only logs a warning; the view is still built without one.
        if (ak != null && ak.length() > 0) {
            MapLibre.getInstance(context).setAK(ak);
        } else {
            SFMLog.w("MapView", "未配置鉴权 KEY（MapsInitializer.setApiKey / assets melravan_configer.data 的 system_ak / manifest 的 com.melravan.apikey 均为空）");
        }
        // The network flag is read at construction time, so setNetWorkEnable must be called before
        // this view is created to apply here.
        MapLibre.setConnected(MapsInitializer.getNetWorkEnable());
    }

    public final void onCreate(final Bundle bundle) {
        mapView.onCreate(bundle);
        // The controller wraps the inner view only after that view has received onCreate.
        mapController = new MapController(mapView);
    }

    /**
     * Each lifecycle method forwards unchanged to the inner MapLibre view; the host activity or
     * fragment must call them from its own matching callbacks.
     */
    public final void onStart() {
        mapView.onStart();
    }

    public final void onResume() {
        mapView.onResume();
    }

    public final void onPause() {
        mapView.onPause();
    }

    public final void onStop() {
        mapView.onStop();
    }

    public final void onDestroy() {
        mapView.onDestroy();
    }

    public final void onLowMemory() {
        mapView.onLowMemory();
    }

    public final void onSaveInstanceState(final Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    public MapController getMap() {
        return mapController;
    }

    @Override
    public void setVisibility(int v) {
        // Pushes the value to the inner view as well, so both layers agree. The mapView field is
        // null until the constructor assigns it, and the check keeps a call arriving before that
        // from failing.
        visible = v;
        super.setVisibility(v);
        if (mapView != null) {
            mapView.setVisibility(v);
        }
    }

    /**
     * Package-private access for sibling classes that need the raw MapLibre view or the options it
     * was built from.
     */
    org.maplibre.android.maps.MapView getMapLibreMapView() {
        return mapView;
    }

    MapOptions getMapOptionsInternal() {
        return mapOptions;
    }
}
