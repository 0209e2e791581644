/*
 * Stand-in for the map engine (a plain stand-in; draws nothing): the map object. It keeps the
 * camera (zoom clamped to 0..25.5, tilt to 0..60, latitude to the Web Mercator limit, longitude
 * wrapped), the camera-move and map-click listeners, the UI settings and the style: setStyle
 * loads a new Style on the main looper, getStyle(callback) answers at once when loaded or else
 * when it loads. Camera updates apply at once (an animation's duration is not waited for) and
 * then tell the move listeners. queryRenderedFeatures finds Point features of the named
 * layers' GeoJSON sources within a few pixels, honouring the layer's has / ! filter and
 * visibility; the source's features are taken as they are (no clustering).
 */
package org.maplibre.android.maps;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.camera.CameraUpdate;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MapLibreMap {
    private static final double MIN_ZOOM = 0;
    private static final double MAX_ZOOM = 25.5;
    private static final double MAX_TILT = 60;
    private static final double MAX_LATITUDE = 85.051128779806;
    /** How near, in pixels, a point feature must be to the queried screen point. */
    private static final float QUERY_RADIUS_PX = 10f;

    private final UiSettings uiSettings;
    private final Projection projection;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnCameraMoveListener> cameraMoveListeners = new ArrayList<>();
    private final List<OnMapClickListener> mapClickListeners = new ArrayList<>();
    private final List<Style.OnStyleLoaded> styleCallbacks = new ArrayList<>();
    private CameraPosition camera;
    private Style style;
    private Style loadingStyle;

    MapLibreMap(MapView view, CameraPosition camera, MapLibreMapOptions options) {
        this.uiSettings = new UiSettings(view, options);
        this.projection = new Projection(this);
        this.camera = clamp(camera);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMapClickListener {
        boolean onMapClick(@NonNull LatLng point);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.getCameraPosition(this);
        if (next != null) {
            camera = clamp(next);
            notifyCameraMoved();
        }
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update, int durationMs) {
        moveCamera(update);
    }

    /** Moves the map content by x, y pixels: the position that was at centre - (x, y) becomes the target. */
    public void scrollBy(float x, float y) {
        float cx = uiSettings.getWidth() / 2f, cy = uiSettings.getHeight() / 2f;
        LatLng target = projection.fromScreenLocation(new PointF(cx - x, cy - y));
        camera = clamp(new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing));
        notifyCameraMoved();
    }

    void restoreCamera(CameraPosition position) {
        camera = clamp(position);
    }

    private void notifyCameraMoved() {
        for (OnCameraMoveListener l : new ArrayList<>(cameraMoveListeners)) {
            l.onCameraMove();
        }
    }

    private static CameraPosition clamp(CameraPosition c) {
        LatLng t = c.target != null ? c.target : CameraPosition.DEFAULT.target;
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, t.getLatitude()));
        double lng = t.getLongitude();
        if (lng < -180 || lng > 180) {
            lng = ((lng + 180) % 360 + 360) % 360 - 180;
        }
        return new CameraPosition(new LatLng(lat, lng), Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, c.zoom)),
                Math.max(0, Math.min(MAX_TILT, c.tilt)), c.bearing);
    }

    public Projection getProjection() {
        return projection;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void addOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListeners.add(listener);
    }

    public void removeOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListeners.remove(listener);
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        mapClickListeners.add(listener);
    }

    public void removeOnMapClickListener(OnMapClickListener listener) {
        mapClickListeners.remove(listener);
    }

    /**
     * Stand-in only (the engine raises clicks from touch input): hands a click at the position to
     * the click listeners in the order added until one returns true; returns whether one did.
     */
    public boolean dispatchMapClick(LatLng point) {
        for (OnMapClickListener l : new ArrayList<>(mapClickListeners)) {
            if (l.onMapClick(point)) {
                return true;
            }
        }
        return false;
    }

    public void setStyle(String uri) {
        setStyle(uri, null);
    }

    /** The current style is dropped at once; the new one loads on the main looper. */
    public void setStyle(String uri, Style.OnStyleLoaded callback) {
        style = null;
        Style next = new Style(uri);
        loadingStyle = next;
        mainHandler.post(() -> {
            if (loadingStyle != next) {
                return;
            }
            loadingStyle = null;
            style = next;
            if (callback != null) {
                callback.onStyleLoaded(next);
            }
            List<Style.OnStyleLoaded> waiting = new ArrayList<>(styleCallbacks);
            styleCallbacks.clear();
            for (Style.OnStyleLoaded c : waiting) {
                c.onStyleLoaded(next);
            }
        });
    }

    /** The loaded style, or null while none is loaded. */
    public Style getStyle() {
        return style;
    }

    public void getStyle(Style.OnStyleLoaded callback) {
        if (style != null) {
            callback.onStyleLoaded(style);
        } else {
            styleCallbacks.add(callback);
        }
    }

    /**
     * Features near the screen point on the given layers (all layers when none are named), top
     * layer first.
     */
    public List<Feature> queryRenderedFeatures(PointF point, String... layerIds) {
        List<Feature> found = new ArrayList<>();
        if (style == null) {
            return found;
        }
        List<String> wanted = layerIds == null ? List.of() : Arrays.asList(layerIds);
        List<Layer> layers = style.getLayers();
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            if ((!wanted.isEmpty() && !wanted.contains(layer.getId()))
                    || "none".equals(layer.getVisibility().getValue())
                    || !(style.getSource(layer.getSourceId()) instanceof GeoJsonSource source)) {
                continue;
            }
            for (Feature f : source.querySourceFeatures(layer.getFilter())) {
                if (f.geometry() instanceof Point p) {
                    PointF s = projection.toScreenLocation(new LatLng(p.latitude(), p.longitude()));
                    if (Math.hypot(s.x - point.x, s.y - point.y) <= QUERY_RADIUS_PX) {
                        found.add(f);
                    }
                }
            }
        }
        return found;
    }
}
