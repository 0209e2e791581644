/*
 * Draws a list of ClusterItem positions on a MapLibre map as clustered points, and the map's own
 * GeoJSON clustering does the grouping. Every change to the items goes through recluster. It waits
 * for the style, removes this overlay's source, layers and image, and then builds them again: a
 * circle layer and a count text layer for clusters, and an icon layer for lone points. Each
 * instance takes a numeric suffix from a static counter, so several overlays can share one style
 * without id clashes. A map click listener, installed once in the constructor, checks the circle
 * layer first and then the icon layer, and reports what it finds to the ClusterClickListener.
 */
package com.melravan.api.maps.cluster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.melravan.api.maps.CameraUpdateFactory;
import com.melravan.api.maps.MapController;
import com.melravan.api.maps.model.BitmapDescriptor;
import com.melravan.api.maps.model.BitmapDescriptorFactory;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.Marker;
import com.melravan.api.maps.model.MarkerOptions;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.maplibre.android.MapLibre;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.Style;
import org.maplibre.android.style.expressions.Expression;
import org.maplibre.android.style.layers.CircleLayer;
import org.maplibre.android.style.layers.PropertyFactory;
import org.maplibre.android.style.layers.PropertyValue;
import org.maplibre.android.style.layers.SymbolLayer;
import org.maplibre.android.style.sources.GeoJsonOptions;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;
import org.maplibre.geojson.Point;

/**
 * Call onDestroy when finished with an overlay; it removes the click listener added in the
 * constructor.
 */
public class ClusterOverlay {

    /**
     * Used only to reach its MapLibre map by reflection and, in responseClusterClickEvent, to move
     * the camera.
     */
    private final MapController mapController;
    /**
     * Source of truth for what is drawn: each mutation below is followed by recluster, which
     * rebuilds the GeoJSON from this list.
     */
    private final List<ClusterItem> clusterItems = new ArrayList<>();
    private final List<Cluster> currentClusters = new ArrayList<>();

    private ClusterClickListener onClusterClickListener;
    private ClusterRender clusterRender;
    /**
     * Read at each rebuild, so a new options object shows only after the next recluster.
     */
    private ClusterStyleOptions styleOptions = new ClusterStyleOptions();

    /**
     * Halved to give the GeoJSON cluster radius, e.g. 100 gives 50.
     */
    private int clusterSize;
    private boolean clusterVisibleOnly = true;
    private boolean centerMapToClickedMarker = false;

    private String sourceId;
    private String circleLayerId;
    private String textLayerId;
    private String singleLayerId;
    private String singleIconId;
    /**
     * True once the source is in the style, false after removeFromStyle; the click listener
     * ignores clicks while it is false.
     */
    private boolean isAdded = false;
    private MapLibreMap.OnMapClickListener clickListener;

    private static final String SOURCE_ID_PREFIX = "cluster_source_";
    private static final String CIRCLE_LAYER_ID_PREFIX = "cluster_circle_";
    private static final String TEXT_LAYER_ID_PREFIX = "cluster_text_";
    private static final String SINGLE_LAYER_ID_PREFIX = "cluster_single_";
    private static final String SINGLE_ICON_ID_PREFIX = "cluster_single_icon_";
    /**
     * Shared by all instances and incremented per construction: the first overlay uses suffix 0,
     * as in "cluster_source_0", the next uses 1, and so on.
     */
    private static int counter = 0;

    /**
     * Builds the ids and installs the click listener but draws nothing yet; if the map cannot be
     * reached here, this overlay never gets a click listener.
     */
    public ClusterOverlay(MapController mapController, int clusterSize, Context context) {
        this.mapController = mapController;
        this.clusterSize = clusterSize;

        int id = counter++;
        this.sourceId = SOURCE_ID_PREFIX + id;
        this.circleLayerId = CIRCLE_LAYER_ID_PREFIX + id;
        this.textLayerId = TEXT_LAYER_ID_PREFIX + id;
        this.singleLayerId = SINGLE_LAYER_ID_PREFIX + id;
        this.singleIconId = SINGLE_ICON_ID_PREFIX + id;

        setupClusterClickListener();
    }

    /**
     * Copies the given list, so later changes to the caller's list are not seen, and then starts
     * the first rebuild.
     */
    public ClusterOverlay(MapController mapController, List<ClusterItem> clusterItems, int clusterSize, Context context) {
        this(mapController, clusterSize, context);
        if (clusterItems != null) {
            this.clusterItems.addAll(clusterItems);
        }
        recluster();
    }

    public void setOnClusterClickListener(ClusterClickListener listener) {
        this.onClusterClickListener = listener;
    }

    public void setClusterRender(ClusterRender clusterRender) {
        this.clusterRender = clusterRender;
    }

    public void setClusterRenderer(ClusterRender clusterRender) {
        this.clusterRender = clusterRender;
    }

    /**
     * Null resets to defaults instead of being stored, which lets recluster read styleOptions
     * without null checks.
     */
    public void setClusterStyleOptions(ClusterStyleOptions styleOptions) {
        this.styleOptions = styleOptions != null ? styleOptions : new ClusterStyleOptions();
    }

    /**
     * Every single add triggers a full rebuild of source and layers; updateClusterItems replaces
     * many items with one rebuild.
     */
    public void addClusterItem(ClusterItem item) {
        if (item != null) {
            clusterItems.add(item);
            recluster();
        }
    }

    /**
     * Null or an empty list clears the drawing, because recluster removes the old layers before it
     * returns on an empty list.
     */
    public void updateClusterItems(List<ClusterItem> items) {
        clusterItems.clear();
        if (items != null) {
            clusterItems.addAll(items);
        }
        recluster();
    }

    public void setClusterVisibleOnly(boolean clusterVisibleOnly) {
        this.clusterVisibleOnly = clusterVisibleOnly;
    }

    public void setCenterMapToClickedMarker(boolean centerMapToClickedMarker) {
        this.centerMapToClickedMarker = centerMapToClickedMarker;
    }

    public void updateClusters() {
        recluster();
    }

    /**
     * Builds a new Cluster holding every current item on each call, or returns an empty list when
     * there are no items.
     */
    public List<Cluster> getClusters() {
        List<Cluster> result = new ArrayList<>();
        if (!clusterItems.isEmpty()) {
            Cluster c = new Cluster();
            for (ClusterItem item : clusterItems) {
                c.addClusterItem(item);
            }
            result.add(c);
        }
        return result;
    }

    /**
     * Reports the marker with an empty item list and a count of -1, then may recenter on it
     * without changing zoom.
     */
    public void responseClusterClickEvent(Marker marker) {
        if (marker == null) return;
        
        if (onClusterClickListener != null) {
            onClusterClickListener.onClick(marker, new ArrayList<>(), -1, marker.getPosition());
        }

        if (centerMapToClickedMarker) {
            mapController.moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
    }

    /**
     * Style removal runs once the style is available, while the lists are cleared at once; a later
     * recluster finds no items and draws nothing.
     */
    public void onDestroy() {
        MapLibreMap mlMap = getMapLibreMap();
        if (mlMap != null) mlMap.removeOnMapClickListener(clickListener);
        removeFromStyle();
        clusterItems.clear();
        currentClusters.clear();
    }

    /**
     * The work runs inside the style callback, so it may finish after this method returns. Removal
     * comes first so the new source and layers can reuse the same ids, which the style would
     * otherwise hold as duplicates.
     */
    private void recluster() {
        // With no reachable map the call silently does nothing.
        if (mapController == null) return;
        MapLibreMap mlMap = getMapLibreMap();
        if (mlMap == null) return;

        mlMap.getStyle(new Style.OnStyleLoaded() {
            @Override
            public void onStyleLoaded(@NotNull Style style) {
                removeFromStyle(style);

                // Returning after removal leaves nothing drawn for an empty item list.
                if (clusterItems.isEmpty()) return;

                List<Feature> features = new ArrayList<>();
                for (ClusterItem item : clusterItems) {
                    LatLng pos = item.getPosition();
                    // Items without a position are skipped; if every item is skipped, nothing is
                    // added and isAdded stays false.
                    if (pos == null) continue;
                    // GeoJSON points take longitude first, the reverse of LatLng order.
                    features.add(Feature.fromGeometry(Point.fromLngLat(pos.longitude, pos.latitude)));
                }
                if (features.isEmpty()) return;

                FeatureCollection fc = FeatureCollection.fromFeatures(features);
                // Points within half of clusterSize merge into a cluster; above zoom 16 the source
                // stops clustering and each item shows as a lone point.
                GeoJsonOptions options = new GeoJsonOptions()
                        .withCluster(true)
                        .withClusterRadius(clusterSize / 2)
                        .withClusterMaxZoom(16);

                GeoJsonSource source = new GeoJsonSource(sourceId, fc, options);
                style.addSource(source);
                // Set before the layers are added, so clicks are handled as soon as the source
                // exists.
                isAdded = true;

                CircleLayer circleLayer = new CircleLayer(circleLayerId, sourceId);
                // Only features carrying point_count, which the clustering adds to cluster
                // features, get circles. The text layer uses the same filter and the icon layer
                // its negation, so each feature falls into exactly one group.
                circleLayer.setFilter(Expression.has("point_count"));
                circleLayer.setProperties(
                        PropertyFactory.circleColor(buildCircleColorExpression(styleOptions)),
                        PropertyFactory.circleRadius(buildCircleRadiusExpression(styleOptions)),
                        PropertyFactory.circleStrokeWidth(styleOptions.getCircleStrokeWidth()),
                        PropertyFactory.circleStrokeColor(styleOptions.getCircleStrokeColor()),
                        PropertyFactory.circleOpacity(styleOptions.getCircleOpacity())
                );
                style.addLayer(circleLayer);

                SymbolLayer textLayer = new SymbolLayer(textLayerId, sourceId);
                textLayer.setFilter(Expression.has("point_count"));
                // The count text comes from the clustering's abbreviated count property, and
                // overlap is allowed so every cluster keeps its label.
                textLayer.setProperties(
                        PropertyFactory.textField(Expression.get("point_count_abbreviated")),
                        PropertyFactory.textSize(styleOptions.getTextSize()),
                        PropertyFactory.textColor(styleOptions.getTextColor()),
                        PropertyFactory.textHaloColor(styleOptions.getTextHaloColor()),
                        PropertyFactory.textHaloWidth(styleOptions.getTextHaloWidth()),
                        PropertyFactory.textFont(styleOptions.getTextFont()),
                        PropertyFactory.textAllowOverlap(true)
                );
                style.addLayer(textLayer);

                
                // Icons are tried in this order: the marker options' icon bitmap with its anchor,
                // then the style's single icon bitmap, then a default marker, then a drawn circle.
                // Only the first two count as custom, and the anchor stays bottom-centre unless
                // marker options supply one.
                Bitmap singleBmp = null;
                float singleAnchorU = 0.5f;  
                float singleAnchorV = 1.0f;  
                float singleRotateAngle = 0f;
                boolean useCustomIcon = false;
                
                MarkerOptions mo = styleOptions.getSingleMarkerOptions();
                if (mo != null && mo.getIcon() != null && mo.getIcon().getBitmap() != null) {
                    singleBmp = mo.getIcon().getBitmap();
                    singleAnchorU = mo.getAnchorU();
                    singleAnchorV = mo.getAnchorV();
                    useCustomIcon = true;
                } else {
                    singleBmp = styleOptions.getSingleIconBitmap();
                    useCustomIcon = singleBmp != null;
                    if (!useCustomIcon) {
                        BitmapDescriptor defaultIcon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.MARKER_COLOR_BLUE);
                        if (defaultIcon != null && defaultIcon.getBitmap() != null) {
                            singleBmp = defaultIcon.getBitmap();
                        } else {
                            singleBmp = createSinglePointBitmap();
                        }
                    }
                }

                // Replaces any image left under this id so the bitmap matches the current options.
                if (style.getImage(singleIconId) != null) {
                    style.removeImage(singleIconId);
                }
                style.addImage(singleIconId, singleBmp);

                SymbolLayer singleLayer = new SymbolLayer(singleLayerId, sourceId);
                singleLayer.setFilter(Expression.not(Expression.has("point_count")));
                
                float singleIconSize;
                // A single icon bitmap set without marker options keeps the configured scale
                // factor; every other icon is scaled to a fixed width.
                if (useCustomIcon && mo == null) {
                    singleIconSize = styleOptions.getSingleIconSize();
                } else {
                    // Scale the icon to about 36dp wide
                    float density = MapLibre.getApplicationContext() != null 
                        ? MapLibre.getApplicationContext().getResources().getDisplayMetrics().density 
                        : 2.0f;
                    // For example, at density 3 a bitmap 54 pixels wide gets 36 * 3 / 54 = 2.0;
                    // without an application context, density 2 is assumed.
                    singleIconSize = (36.0f * density) / singleBmp.getWidth();
                }
                
                // Overlap and placement are ignored so every lone point is drawn, even where icons
                // cover each other.
                singleLayer.setProperties(
                        PropertyFactory.iconImage(singleIconId),
                        PropertyFactory.iconSize(singleIconSize),
                        PropertyFactory.iconRotate(singleRotateAngle),
                        PropertyFactory.iconAnchor(anchorToString(singleAnchorU, singleAnchorV)),
                        PropertyFactory.iconAllowOverlap(true),
                        PropertyFactory.iconIgnorePlacement(true)
                );
                style.addLayer(singleLayer);
            }
        });
    }

    /**
     * Layer ids are read at click time, so the listener keeps working across rebuilds. A hit
     * returns true and consumes the click; a miss on both layers returns false so the map's other
     * click handling still runs.
     */
    private void setupClusterClickListener() {
        MapLibreMap mlMap = getMapLibreMap();
        if (mlMap == null) return;

        mlMap.addOnMapClickListener(clickListener = new MapLibreMap.OnMapClickListener() {
            @Override
            public boolean onMapClick(@NotNull org.maplibre.android.geometry.LatLng point) {
                if (!isAdded) return false;

                PointF screenPoint = mlMap.getProjection().toScreenLocation(point);
                // Fallback position, used when the hit feature has no Point geometry.
                LatLng clickPos = new LatLng(point.getLatitude(), point.getLongitude(), false);

                try {
                    List<Feature> clusterFeatures = mlMap.queryRenderedFeatures(
                            screenPoint, circleLayerId);
                    // Uses the first feature under the tap. Its count comes from point_count and
                    // stays -1 if that is absent, and the reported position is the cluster's
                    // point, not the tap.
                    if (!clusterFeatures.isEmpty()) {
                        Feature f = clusterFeatures.get(0);
                        int count = -1;
                        LatLng pos = clickPos;
                        if (f.geometry() != null && f.geometry() instanceof Point) {
                            Point p = (Point) f.geometry();
                            pos = new LatLng(p.latitude(), p.longitude(), false);
                        }
                        if (f.hasProperty("point_count")) {
                            count = f.getNumberProperty("point_count").intValue();
                        }
                        if (onClusterClickListener != null) {
                            // The item list passed here is always empty; listeners receive only
                            // the count and the position.
                            onClusterClickListener.onClick(null, new ArrayList<>(), count, pos);
                        }
                        if (centerMapToClickedMarker) {
                            // Zooms in two levels around the tapped point over 300 ms.
                            mlMap.animateCamera(
                                    org.maplibre.android.camera.CameraUpdateFactory.newLatLngZoom(
                                            point, mlMap.getCameraPosition().zoom + 2), 300);
                        }
                        return true;
                    }
                } catch (Exception ignore) {
                }

                // Reached when no cluster was hit or the cluster query threw; lone points report a
                // count of 1.
                try {
                    List<Feature> singleFeatures = mlMap.queryRenderedFeatures(
                            screenPoint, singleLayerId);
                    if (!singleFeatures.isEmpty()) {
                        Feature f = singleFeatures.get(0);
                        LatLng pos = clickPos;
                        if (f.geometry() != null && f.geometry() instanceof Point) {
                            Point p = (Point) f.geometry();
                            pos = new LatLng(p.latitude(), p.longitude(), false);
                        }
                        if (onClusterClickListener != null) {
                            onClusterClickListener.onClick(null, new ArrayList<>(), 1, pos);
                        }
                        return true;
                    }
                } catch (Exception ignore) {
                }

                return false;
            }
        });
    }

    /**
     * The first stop's color is the base below the second stop's threshold, so the first threshold
     * is never read. Example: stops (0, A), (10, B), (50, C) give A below 10, B from 10 to 49, and
     * C from 50 up.
     */
    private Expression buildCircleColorExpression(ClusterStyleOptions options) {
        List<ClusterColorStop> stops = options.getCircleColorStops();
        if (stops == null || stops.isEmpty()) {
            return Expression.color(Color.parseColor("#42A5F5"));
        }

        Expression base = Expression.color(stops.get(0).getColor());
        if (stops.size() == 1) {
            return base;
        }

        // Thresholds are passed in list order, and step expressions need them ascending, so stops
        // must be sorted by threshold.
        Expression.Stop[] stopExpressions = new Expression.Stop[stops.size() - 1];
        for (int i = 1; i < stops.size(); i++) {
            ClusterColorStop stop = stops.get(i);
            stopExpressions[i - 1] = Expression.stop(
                    stop.getThreshold(),
                    Expression.color(stop.getColor())
            );
        }
        return Expression.step(Expression.get("point_count"), base, stopExpressions);
    }

    /**
     * Uses the same step scheme as the color expression; with no stops, every cluster uses the
     * single circleRadius.
     */
    private Expression buildCircleRadiusExpression(ClusterStyleOptions options) {
        List<ClusterRadiusStop> stops = options.getCircleRadiusStops();
        if (stops == null || stops.isEmpty()) {
            return Expression.literal(options.getCircleRadius());
        }

        Expression base = Expression.literal(stops.get(0).getRadius());
        if (stops.size() == 1) {
            return base;
        }

        Expression.Stop[] stopExpressions = new Expression.Stop[stops.size() - 1];
        for (int i = 1; i < stops.size(); i++) {
            ClusterRadiusStop stop = stops.get(i);
            stopExpressions[i - 1] = Expression.stop(
                    stop.getThreshold(),
                    Expression.literal(stop.getRadius())
            );
        }
        return Expression.step(Expression.get("point_count"), base, stopExpressions);
    }

    /**
     * Last-resort icon: a 24-pixel filled circle of radius 10 with a 2-pixel white outline, kept
     * inside the bitmap edge.
     */
    private Bitmap createSinglePointBitmap() {
        int size = 24;
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.parseColor("#42A5F5"));
        p.setStyle(Paint.Style.FILL);
        c.drawCircle(size / 2f, size / 2f, size / 2f - 2, p);
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(2f);
        c.drawCircle(size / 2f, size / 2f, size / 2f - 2, p);
        return bmp;
    }

    /**
     * Removal waits until the style is loaded and touches only this overlay's ids.
     */
    private void removeFromStyle() {
        MapLibreMap mlMap = getMapLibreMap();
        if (mlMap != null) {
            mlMap.getStyle(new Style.OnStyleLoaded() {
                @Override
                public void onStyleLoaded(@NotNull Style style) {
                    removeFromStyle(style);
                }
            });
        }
    }

    /**
     * Each removal has its own try, so one missing layer or image does not stop the rest. Layers
     * go before the source because a source still in use by layers is not removed.
     */
    private void removeFromStyle(Style style) {
        if (style == null) return;
        try {
            style.removeLayer(singleLayerId);
        } catch (Exception ignore) {
        }
        try {
            style.removeLayer(textLayerId);
        } catch (Exception ignore) {
        }
        try {
            style.removeLayer(circleLayerId);
        } catch (Exception ignore) {
        }
        try {
            style.removeSource(sourceId);
        } catch (Exception ignore) {
        }
        try {
            style.removeImage(singleIconId);
        } catch (Exception ignore) {
        }
        isAdded = false;
    }

    // Reads the MapController's private MapLibre map by reflection
    private MapLibreMap getMapLibreMap() {
        // Returns null when the field is missing or unreadable, and callers treat that as having
        // no map.
        try {
            Field f = MapController.class.getDeclaredField("maplibreMap");
            f.setAccessible(true);
            return (MapLibreMap) f.get(mapController);
        } catch (Exception e) {
            return null;
        }
    }

    // Maps a fractional (u, v) anchor to the nearest MapLibre icon-anchor name
    private static String anchorToString(float u, float v) {
        // Example: the default anchor (0.5, 1.0) sets only isBottom and gives "bottom"; (0.1, 0.1)
        // gives "top-left".
        boolean isLeft = u < 0.33f;
        boolean isRight = u > 0.66f;
        boolean isTop = v < 0.33f;
        boolean isBottom = v > 0.66f;
        if (isTop && isLeft) return "top-left";
        if (isTop && isRight) return "top-right";
        if (isBottom && isLeft) return "bottom-left";
        if (isBottom && isRight) return "bottom-right";
        if (isTop) return "top";
        if (isBottom) return "bottom";
        if (isLeft) return "left";
        if (isRight) return "right";
        return "center";
    }
}
