/*
 * The map handle users get from getMap(). It is built over the engine's MapView (null gives a
 * controller that never becomes ready). When the engine delivers its map, the controller keeps it,
 * creates the MyLocationOverlay, applies the MapView's zoomControlsEnabled option and loads the
 * day style from MapsInitializer; once the style has loaded it is ready and runs the actions
 * queued by addOnReadyAction in call order (later ones run at once). Overlays built from the
 * option classes are registered here, added to the map when ready, and kept in a list that
 * reorderAllByZIndex redraws in rising zIndex order, so the highest ends on top.
 */
package com.melravan.api.maps;

import android.view.View;

import com.melravan.api.maps.model.Arc;
import com.melravan.api.maps.model.ArcOptions;
import com.melravan.api.maps.model.GroundOverlay;
import com.melravan.api.maps.model.GroundOverlayOptions;
import com.melravan.api.maps.model.Heatmap;
import com.melravan.api.maps.model.HeatmapOptions;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.Marker;
import com.melravan.api.maps.model.MarkerOptions;
import com.melravan.api.maps.model.NavigateArrow;
import com.melravan.api.maps.model.NavigateArrowOptions;
import com.melravan.api.maps.model.Polygon;
import com.melravan.api.maps.model.PolygonOptions;
import com.melravan.api.maps.model.Text;
import com.melravan.api.maps.model.TextOptions;
import com.melravan.api.maps.model.TileOverlay;
import com.melravan.api.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.maplibre.android.maps.MapLibreMap;

public class MapController {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    /** Read by ClusterOverlay through reflection under this name. */
    private MapLibreMap maplibreMap;
    private final org.maplibre.android.maps.MapView mapView;
    /** Both read by SymbolMarkerImpl through reflection under these names. */
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    /** Created and added to the map view by UiSettings on first use. */
    ZoomControlsView zoomControls;
    ScaleControlsView scaleControls;
    LocationButtonView locationButton;

    private boolean ready = false;
    private final List<Runnable> pendingActions = new ArrayList<>();
    private final List<OverlayImpl> overlays = new ArrayList<>();
    private final Set<SymbolMarkerImpl> draggableMarkers = new LinkedHashSet<>();
    private MyLocationOverlay myLocationOverlay;
    private UiSettings uiSettings;
    private CustomRendererManager customRenderers;
    private static int arcCounter = 0, textCounter = 0, arrowCounter = 0;

    public MapController(org.maplibre.android.maps.MapView mapView) {
        this.mapView = mapView;
        if (mapView == null) return;
        customRenderers = new CustomRendererManager(mapView);
        mapView.getMapAsync(map -> {
            maplibreMap = map;
            myLocationOverlay = new MyLocationOverlay(map, this);
            if (mapView.getParent() instanceof MapView owner) {
                getUiSettings().setZoomControlsEnabled(owner.getMapOptionsInternal().isZoomControlsEnabled());
            }
            map.setStyle(MapsInitializer.getStyleURL(MapsInitializer.STYLE_TYPE_DAY), style -> {
                myLocationOverlay.addToMap(map, mapView);
                ready = true;
                List<Runnable> queued = new ArrayList<>(pendingActions);
                pendingActions.clear();
                for (Runnable action : queued) action.run();
            });
        });
    }

    /** Runs the action now when the map and its style are ready, else queues it. */
    public void addOnReadyAction(Runnable action) {
        if (action == null) return;
        if (ready) action.run();
        else pendingActions.add(action);
    }

    public MapLibreMap getMapLibreMap() {
        return maplibreMap;
    }

    public org.maplibre.android.maps.MapView getMapLibreMapView() {
        return mapView;
    }

    /** Null until the map is ready. */
    public MyLocationOverlay getMyLocationOverlay() {
        return myLocationOverlay;
    }

    public UiSettings getUiSettings() {
        if (uiSettings == null) uiSettings = new UiSettings(this);
        return uiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.onInfoWindowClickListener = listener;
    }

    // ========== 相机 ==========

    public void moveCamera(CameraUpdate update) {
        applyCamera(update, false);
    }

    public void animateCamera(CameraUpdate update) {
        applyCamera(update, true);
    }

    private void applyCamera(CameraUpdate update, boolean animate) {
        if (update == null || update.getCameraUpdate() == null) return;
        addOnReadyAction(() -> {
            // A scroll is given in pixels and has no engine factory call, so it goes to scrollBy.
            // Positive values move the visible area right / down; the engine's scrollBy moves the
            // map content instead, hence the signs.
            if (update.getCameraUpdate() instanceof CameraUpdateFactory.ScrollByUpdate scroll) {
                maplibreMap.scrollBy(-scroll.xPixel, -scroll.yPixel);
            } else if (animate) {
                maplibreMap.animateCamera(update.getCameraUpdate());
            } else {
                maplibreMap.moveCamera(update.getCameraUpdate());
            }
        });
    }

    /** Centres the camera on the last location given to the MyLocationOverlay, if any. */
    public void moveCameraToMyLocation() {
        LatLng position = myLocationOverlay != null ? myLocationOverlay.getPosition() : null;
        if (position != null) moveCamera(CameraUpdateFactory.newLatLng(position));
    }

    // ========== 覆盖物 ==========

    /**
     * Registers the overlay and adds it to the map when ready; if an overlay already there has a
     * higher zIndex, everything is redrawn in order so the new one does not end on top.
     */
    private <T extends OverlayImpl> T register(T overlay) {
        overlays.add(overlay);
        addOnReadyAction(() -> {
            overlay.addToMap(maplibreMap, mapView);
            restack(overlay);
        });
        return overlay;
    }

    /** Takes an overlay that an ExtralDraw helper has drawn itself into the zIndex order too. */
    void track(OverlayImpl overlay) {
        if (!overlays.contains(overlay)) overlays.add(overlay);
        restack(overlay);
    }

    private void restack(OverlayImpl overlay) {
        for (OverlayImpl other : overlays) {
            if (other.getZIndex() > overlay.getZIndex()) {
                reorderAllByZIndex();
                break;
            }
        }
    }

    void removeOverlay(OverlayImpl overlay) {
        overlays.remove(overlay);
        draggableMarkers.remove(overlay);
    }

    /** Redraws every registered overlay in rising zIndex order (stable for equal values). */
    public void reorderAllByZIndex() {
        List<OverlayImpl> sorted = new ArrayList<>(overlays);
        sorted.sort((a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        for (OverlayImpl overlay : sorted) overlay.bringToFront();
    }

    /** The highest zIndex among the registered markers, 0 when there are none. */
    public float maxMarkerZIndex() {
        float max = 0f;
        boolean any = false;
        for (OverlayImpl overlay : overlays) {
            if (overlay instanceof SymbolMarkerImpl && (!any || overlay.getZIndex() > max)) {
                max = overlay.getZIndex();
                any = true;
            }
        }
        return max;
    }

    /** Keeps the set of markers currently marked draggable. */
    void syncDraggableState(SymbolMarkerImpl marker, boolean draggable) {
        if (draggable) draggableMarkers.add(marker);
        else draggableMarkers.remove(marker);
    }

    public Marker addMarker(MarkerOptions options) {
        SymbolMarkerImpl impl = new SymbolMarkerImpl();
        LatLng position = options.getPosition();
        // A GPS (WGS84) position is shifted to the map's GCJ-02 coordinates.
        if (options.isGps() && position != null) {
            position = GcjCoordConverter.wgs84ToGcj02(position.latitude, position.longitude);
        }
        impl.setPosition(position);
        if (options.getIcons() != null && options.getIcons().size() > 1) {
            impl.setIcons(options.getIcons());
        } else {
            impl.setIcon(options.getIcon());
        }
        impl.setPeriod(options.getPeriod());
        impl.setAnchor(options.getAnchorU(), options.getAnchorV());
        impl.setTitle(options.getTitle());
        impl.setSnippet(options.getSnippet());
        impl.setVisible(options.isVisible());
        impl.setFlat(options.isFlat());
        impl.setInfoWindowEnable(options.isInfoWindowEnable());
        impl.setZIndex(options.getZIndex());
        impl.setMapController(this);
        impl.setDraggable(options.isDraggable());
        return new Marker(register(impl));
    }

    public Polygon addPolygon(PolygonOptions options) {
        PolygonImpl impl = new PolygonImpl(options.getPoints(), options.getHoles(),
                options.getFillColor(), options.getStrokeColor(), options.getStrokeWidth());
        impl.setVisible(options.isVisible());
        impl.setZIndex(options.getZIndex());
        impl.setMapController(this);
        return new Polygon(register(impl));
    }

    public Arc addArc(ArcOptions options) {
        GenericOverlayImpl impl = new GenericOverlayImpl("melravan-arc-" + (arcCounter++),
                GenericOverlayImpl.Type.ARC, buildArcPoints(options), options.getStrokeColor(), options.getStrokeWidth());
        impl.setVisible(options.isVisible());
        // The handles keep their own copies, so the options' values go through their setters,
        // before the controller is set so that nothing is restacked yet.
        Arc arc = new Arc(impl);
        arc.setZIndex(options.getZIndex());
        impl.setMapController(this);
        register(impl);
        return arc;
    }

    public Text addText(TextOptions options) {
        GenericOverlayImpl impl = new GenericOverlayImpl("melravan-text-" + (textCounter++), options.getText(),
                options.getPosition(), options.getTextColor(), options.getFontSize(), options.getRotation(),
                options.getBackgroundColor(), options.getAlign());
        impl.setVisible(options.isVisible());
        // As in addArc.
        Text text = new Text(impl);
        text.setZIndex(options.getZIndex());
        text.setAlign(options.getAlign());
        impl.setMapController(this);
        register(impl);
        return text;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlayImpl impl = new GroundOverlayImpl();
        impl.setBitmap(options.getImage() != null ? options.getImage().getBitmap() : null);
        if (options.getBounds() != null) {
            impl.setBounds(options.getBounds());
        } else {
            impl.setPosition(options.getLocation());
            impl.setDimensions(options.getWidth(), options.getHeight());
        }
        impl.setBearing(options.getBearing());
        impl.setTransparency(options.getTransparency());
        impl.setVisible(options.isVisible());
        impl.setZIndex(options.getZIndex());
        impl.setMapController(this);
        return new GroundOverlay(register(impl));
    }

    public Heatmap addHeatmap(HeatmapOptions options) {
        HeatmapImpl impl = new HeatmapImpl();
        impl.setData(options.getData());
        impl.setRadius(options.getRadius());
        impl.setGradient(options.getGradient());
        impl.setOpacity(options.getOpacity());
        impl.setType(options.getType());
        impl.setCellSize(options.getCellSize());
        impl.setVisible(options.isVisible());
        impl.setZIndex(options.getZIndex());
        impl.setMapController(this);
        return new Heatmap(register(impl));
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlayImpl impl = new TileOverlayImpl(options.getTileProvider());
        impl.setFadeIn(options.isFadeIn());
        impl.setCacheOptions(options.getMemCacheSize(), options.getDiskCacheSize(), options.getDiskCacheDir(),
                options.getMemoryCacheEnabled(), options.getDiskCacheEnabled());
        impl.setVisible(options.isVisible());
        impl.setZIndex(options.getZIndex());
        impl.setMapController(this);
        return new TileOverlay(register(impl));
    }

    public NavigateArrow addNavigateArrow(NavigateArrowOptions options) {
        GenericOverlayImpl impl = new GenericOverlayImpl("melravan-arrow-" + (arrowCounter++),
                GenericOverlayImpl.Type.NAVIGATE_ARROW, options.getPoints(), options.getTopColor(), options.getWidth());
        impl.setSideColor(options.getSideColor());
        impl.setVisible(options.isVisible());
        impl.setZIndex(options.getZIndex());
        impl.setMapController(this);
        return new NavigateArrow(register(impl));
    }

    /**
     * Points of the circular arc from start through the passed point to end, worked out in a
     * plane around the start (longitude scaled by cos(latitude)). Without a passed point the arc
     * bows to the left of the chord by 15% of its length. Three points on one line give the
     * straight segments between them; no start or end gives an empty list.
     */
    public List<LatLng> buildArcPoints(ArcOptions options) {
        List<LatLng> out = new ArrayList<>();
        LatLng start = options != null ? options.getStartPoint() : null;
        LatLng end = options != null ? options.getEndPoint() : null;
        if (start == null || end == null) return out;
        double k = Math.cos(Math.toRadians(start.latitude));
        double x1 = start.longitude * k, y1 = start.latitude, x3 = end.longitude * k, y3 = end.latitude;
        double x2, y2;
        if (options.getPoint() != null) {
            x2 = options.getPoint().longitude * k;
            y2 = options.getPoint().latitude;
        } else {
            x2 = (x1 + x3) / 2 - (y3 - y1) * 0.15;
            y2 = (y1 + y3) / 2 + (x3 - x1) * 0.15;
        }
        double d = 2 * (x1 * (y2 - y3) + x2 * (y3 - y1) + x3 * (y1 - y2));
        double scale = (x3 - x1) * (x3 - x1) + (y3 - y1) * (y3 - y1) + (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
        if (Math.abs(d) <= 1e-9 * scale || k == 0) {
            out.add(start);
            if (options.getPoint() != null) out.add(options.getPoint());
            out.add(end);
            return out;
        }
        // Centre of the circle through the three points, then the sweep from start to end that
        // passes the middle point.
        double s1 = x1 * x1 + y1 * y1, s2 = x2 * x2 + y2 * y2, s3 = x3 * x3 + y3 * y3;
        double cx = (s1 * (y2 - y3) + s2 * (y3 - y1) + s3 * (y1 - y2)) / d;
        double cy = (s1 * (x3 - x2) + s2 * (x1 - x3) + s3 * (x2 - x1)) / d;
        double r = Math.hypot(x1 - cx, y1 - cy);
        double a1 = Math.atan2(y1 - cy, x1 - cx);
        double toMid = ccw(a1, Math.atan2(y2 - cy, x2 - cx)), toEnd = ccw(a1, Math.atan2(y3 - cy, x3 - cx));
        double sweep = toMid < toEnd ? toEnd : toEnd - 2 * Math.PI;
        int n = 64;
        out.add(start);
        for (int i = 1; i < n; i++) {
            double a = a1 + sweep * i / n;
            out.add(new LatLng(cy + r * Math.sin(a), (cx + r * Math.cos(a)) / k, false));
        }
        out.add(end);
        return out;
    }

    /** Counter-clockwise angle from a to b, in [0, 2π). */
    private static double ccw(double a, double b) {
        double d = (b - a) % (2 * Math.PI);
        return d < 0 ? d + 2 * Math.PI : d;
    }

    // ========== 自定义渲染 ==========

    public void addCustomRenderer(CustomRenderer renderer) {
        addOnReadyAction(() -> customRenderers.add(renderer));
    }

    public void removeCustomRenderer(CustomRenderer renderer) {
        addOnReadyAction(() -> customRenderers.remove(renderer));
    }

    public void clearCustomRenderers() {
        addOnReadyAction(() -> customRenderers.clear());
    }
}
