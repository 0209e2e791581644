/*
 * Stand-in for the map engine (a plain stand-in; draws nothing): the map's view, an empty
 * FrameLayout that child views (controls, info windows) can be added to. It keeps the options it
 * was built with, the map object (its camera starting from the options' camera) and the
 * getMapAsync callbacks asked for before onCreate; once onCreate has run it hands the map to
 * each callback on the main looper, as the engine does. onSaveInstanceState keeps the camera in
 * the bundle and onCreate takes it back.
 */
package org.maplibre.android.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private static final String STATE_CAMERA = "maplibre_cameraPosition";

    private final MapLibreMapOptions options;
    private final MapLibreMap map;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private boolean created;
    private boolean destroyed;

    public MapView(Context context) {
        this(context, new MapLibreMapOptions());
    }

    public MapView(Context context, MapLibreMapOptions options) {
        super(context);
        this.options = options != null ? options : new MapLibreMapOptions();
        CameraPosition camera = this.options.getCamera();
        this.map = new MapLibreMap(this, camera != null ? camera : CameraPosition.DEFAULT, this.options);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (destroyed || callback == null) {
            return;
        }
        if (created) {
            deliver(callback);
        } else {
            pending.add(callback);
        }
    }

    private void deliver(OnMapReadyCallback callback) {
        mainHandler.post(() -> {
            if (!destroyed) {
                callback.onMapReady(map);
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            double[] c = savedInstanceState.getDoubleArray(STATE_CAMERA);
            if (c != null && c.length == 5) {
                map.restoreCamera(new CameraPosition(new LatLng(c[0], c[1]), c[2], c[3], c[4]));
            }
        }
        created = true;
        for (OnMapReadyCallback callback : pending) {
            deliver(callback);
        }
        pending.clear();
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        destroyed = true;
        pending.clear();
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition c = map.getCameraPosition();
        outState.putDoubleArray(STATE_CAMERA,
                new double[]{c.target.getLatitude(), c.target.getLongitude(), c.zoom, c.tilt, c.bearing});
    }

    /** The options this view was built with. */
    public MapLibreMapOptions getMapOptions() {
        return options;
    }
}
