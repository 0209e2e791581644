/*
 * Turns map overlay descriptions (circles, lines, route arrows, text labels, ground images,
 * heatmaps, polygons and icon markers) into MapLibre style sources, layers and images. withStyle
 * must run first: it stores the loaded style, and every render method and removeAll quietly do
 * nothing while that style is null. Each render method builds ids by putting a fixed prefix before
 * the caller's overlay id, adds one or two sources, then adds layers that read from them, and
 * records every id it adds in one of three lists. removeAll walks those lists to take everything
 * down again. Geometry reaches the sources either as GeoJSON text built here by hand or as geojson
 * Feature objects.
 */
package com.melravan.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.melravan.api.maps.model.Gradient;
import com.melravan.api.maps.model.GridCell;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.LatLngBounds;
import com.melravan.api.maps.model.WeightedLatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.maplibre.android.geometry.LatLngQuad;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.Style;
import org.maplibre.android.style.expressions.Expression;
import org.maplibre.android.style.layers.FillLayer;
import org.maplibre.android.style.layers.HeatmapLayer;
import org.maplibre.android.style.layers.LineLayer;
import org.maplibre.android.style.layers.PropertyFactory;
import org.maplibre.android.style.layers.PropertyValue;
import org.maplibre.android.style.layers.RasterLayer;
import org.maplibre.android.style.layers.SymbolLayer;
import org.maplibre.android.style.sources.GeoJsonOptions;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.android.style.sources.ImageSource;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;
import org.maplibre.geojson.Geometry;
import org.maplibre.geojson.Point;
import org.maplibre.geojson.Polygon;

/**
 * Holds the map, the style captured from it, and the ids of everything this renderer added to that
 * style.
 */
class OverlayRenderer {
    private final MapLibreMap maplibreMap;
    /**
     * Null until the withStyle callback runs; render calls made before then are dropped, not
     * queued.
     */
    private Style style;
    /**
     * Source ids in the order they were added; removeAll removes them only after all layers,
     * because each layer reads from one of these sources.
     */
    final List<String> sourceIds = new ArrayList<>();
    /**
     * Layer ids in the order they were added; a call that adds a fill and a stroke adds two ids
     * here.
     */
    final List<String> layerIds = new ArrayList<>();
    /**
     * Ids of images put into the style for arrowheads, line textures and marker icons; removeAll
     * removes them last.
     */
    final List<String> imageIds = new ArrayList<>();

    OverlayRenderer(MapLibreMap maplibreMap) {
        this.maplibreMap = maplibreMap;
    }

    Style getStyle() {
        return this.style;
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it also changes what removeAll
     * will remove.
     */
    List<String> getSourceIds() {
        return this.sourceIds;
    }

    List<String> getLayerIds() {
        return this.layerIds;
    }

    /**
     * Sets the style field before running the action, so render calls made inside the action pass
     * their null-style check; the action runs only from within the map's style callback.
     */
    void withStyle(final Runnable action) {
        this.maplibreMap.getStyle(new Style.OnStyleLoaded() {
            @Override
            public void onStyleLoaded(@NotNull Style s) {
                OverlayRenderer.this.style = s;
                action.run();
            }
        });
    }

    /**
     * Draws a circle as a 129-vertex polygon and styles that one source twice: once as a fill and
     * once as an outline. The fill layer is added first, so the outline is drawn on top of it.
     */
    void renderCircle(String overlayId, LatLng center, double radiusMeters, int fillColor, int strokeColor, float strokeWidth, boolean visible) {
        if (this.style == null || center == null) {
            return;
        }
        String sourceId = "src_" + overlayId;
        String fillLayerId = "fill_" + overlayId;
        String strokeLayerId = "stroke_" + overlayId;
        // The GeoJSON ring is already closed, because its last vertex is computed at a full turn
        // and lands back on the first one.
        String geoJson = buildCirclePolygonGeoJson(center, radiusMeters);
        GeoJsonSource source = new GeoJsonSource(sourceId, geoJson);
        this.style.addSource(source);
        this.sourceIds.add(sourceId);
        FillLayer fillLayer = new FillLayer(fillLayerId, sourceId);
        // Visibility "none" hides the layer but keeps it in the style and in layerIds, so
        // removeAll still removes it.
        fillLayer.setProperties(PropertyFactory.fillColor(fillColor), PropertyFactory.fillOpacity(1.0f), PropertyFactory.fillAntialias(true), PropertyFactory.visibility(visible ? "visible" : "none"));
        this.style.addLayer(fillLayer);
        this.layerIds.add(fillLayerId);
        LineLayer strokeLayer = new LineLayer(strokeLayerId, sourceId);
        strokeLayer.setProperties(PropertyFactory.lineColor(strokeColor), PropertyFactory.lineWidth(strokeWidth), PropertyFactory.lineOpacity(0.9f), PropertyFactory.lineCap("round"), PropertyFactory.lineJoin("round"), PropertyFactory.visibility(visible ? "visible" : "none"));
        this.style.addLayer(strokeLayer);
        this.layerIds.add(strokeLayerId);
    }

    /**
     * Draws the route as a round-capped line and puts a triangular arrowhead icon on its last
     * point, turned to match the final segment. At least two points are needed because the heading
     * comes from the last two.
     */
    void renderNavigateArrow(String overlayId, List<LatLng> points, int topColor, int sideColor, float width, boolean visible) {
        if (this.style == null || points == null || points.size() < 2) {
            return;
        }
        String sourceId = "src_" + overlayId;
        String layerId = "line_" + overlayId;
        String arrowSourceId = "arrow_src_" + overlayId;
        String arrowLayerId = "arrow_" + overlayId;
        String arrowImageId = "arrow_img_" + overlayId;
        // A sideColor of 0 falls back to topColor, so the arrowhead takes the line color unless
        // another color is given.
        int finalSideColor = sideColor != 0 ? sideColor : topColor;
        String geoJson = buildLineStringGeoJson(points);
        GeoJsonSource source = new GeoJsonSource(sourceId, geoJson);
        this.style.addSource(source);
        this.sourceIds.add(sourceId);
        LineLayer lineLayer = new LineLayer(layerId, sourceId);
        lineLayer.setProperties(PropertyFactory.lineColor(topColor), PropertyFactory.lineWidth(width), PropertyFactory.lineOpacity(0.9f), PropertyFactory.lineCap("round"), PropertyFactory.lineJoin("round"), PropertyFactory.visibility(visible ? "visible" : "none"));
        this.style.addLayer(lineLayer);
        this.layerIds.add(layerId);
        Bitmap arrowBitmap = createArrowBitmap(finalSideColor);
        // Any image already stored under this id is removed first, so the style always holds the
        // newly drawn arrow in the current color.
        if (this.style.getImage(arrowImageId) != null) {
            this.style.removeImage(arrowImageId);
        }
        this.style.addImage(arrowImageId, arrowBitmap);
        this.imageIds.add(arrowImageId);
        // Heading example: prev at (0,0) and tail at (0,1) lie on the equator, one degree apart in
        // longitude, so bearingBetween returns 90. The bitmap points up, so the icon is turned 90
        // degrees clockwise and faces east.
        LatLng tail = points.get(points.size() - 1);
        LatLng prev = points.get(points.size() - 2);
        float bearingDegrees = (float) bearingBetween(prev, tail);
        Feature arrowFeature = Feature.fromGeometry(Point.fromLngLat(tail.longitude, tail.latitude));
        GeoJsonSource arrowSource = new GeoJsonSource(arrowSourceId, arrowFeature);
        this.style.addSource(arrowSource);
        this.sourceIds.add(arrowSourceId);
        SymbolLayer symbolLayer = new SymbolLayer(arrowLayerId, arrowSourceId);
        // The icon size follows the line width: width 16 gives scale 2, so the 64-pixel bitmap is
        // drawn at 128 pixels. Allowing overlap and ignoring placement stop other symbols from
        // hiding the arrow in collisions.
        symbolLayer.setProperties(PropertyFactory.iconImage(arrowImageId), PropertyFactory.iconRotate(bearingDegrees), PropertyFactory.iconAllowOverlap(true), PropertyFactory.iconIgnorePlacement(true), PropertyFactory.iconSize(width / 8.0f), PropertyFactory.visibility(visible ? "visible" : "none"));
        this.style.addLayer(symbolLayer);
        this.layerIds.add(arrowLayerId);
    }

    /**
     * Draws on a transparent 64x64 ARGB bitmap a filled triangle with its apex at (32,4) and its
     * base at (4,60)-(60,60). The 4-pixel margin keeps antialiased edges inside the bitmap.
     */
    private Bitmap createArrowBitmap(int color) {
        int size = 64;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        Path path = new Path();
        path.moveTo(size / 2.0f, 4.0f);
        path.lineTo(size - 4, size - 4);
        path.lineTo(4.0f, size - 4);
        path.close();
        canvas.drawPath(path, paint);
        return bitmap;
    }

    /**
     * Returns the initial great-circle bearing from p1 to p2, in degrees clockwise from north.
     * atan2 gives values in (-180,180], and adding 360 before the modulo maps them into [0,360):
     * due west, -90, becomes 270. Two identical points give atan2(0,0), which is 0.
     */
    private double bearingBetween(LatLng p1, LatLng p2) {
        double lat1 = Math.toRadians(p1.latitude);
        double lat2 = Math.toRadians(p2.latitude);
        double dLng = Math.toRadians(p2.longitude - p1.longitude);
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = (Math.cos(lat1) * Math.sin(lat2)) - ((Math.sin(lat1) * Math.cos(lat2)) * Math.cos(dLng));
        double bearing = Math.toDegrees(Math.atan2(y, x));
        return (bearing + 360.0d) % 360.0d;
    }

    /**
     * Draws a polyline in one of three ways. If there are two or more gradient colors, it uses a
     * gradient and ignores color and textureBitmap. Otherwise it uses a texture pattern if a
     * bitmap is given, or the plain color if not.
     */
    void renderLine(String overlayId, List<LatLng> points, int color, float width, boolean visible, boolean dotted, List<Integer> gradientColors, float transparency, Bitmap textureBitmap) {
        if (this.style == null || points == null || points.size() < 2) {
            return;
        }
        String sourceId = "src_" + overlayId;
        String layerId = "layer_" + overlayId;
        // Turns transparency into opacity clamped to [0,1]: 0.25 gives 0.75, a negative value
        // gives 1, and anything above 1 gives 0.
        float opacity = Math.max(0.0f, Math.min(1.0f, 1.0f - transparency));
        if (gradientColors != null && gradientColors.size() > 1 && points.size() > 1) {
            String geoJson = buildLineStringGeoJson(points);
            // A line gradient needs the source's line metrics.
            GeoJsonSource source = new GeoJsonSource(sourceId, geoJson, new GeoJsonOptions().withLineMetrics(true));
            this.style.addSource(source);
            this.sourceIds.add(sourceId);
            Expression.Stop[] stops = new Expression.Stop[gradientColors.size()];
            for (int i = 0; i < gradientColors.size(); i++) {
                // Spreads the stops evenly along the line's progress: three colors give offsets 0,
                // 0.5 and 1. The divisor is at least 1 because the branch needs two or more
                // colors.
                float offset = (float) i / (gradientColors.size() - 1);
                stops[i] = Expression.stop(offset, Expression.color(gradientColors.get(i)));
            }
            // lineProgress runs from 0 at the first point to 1 at the last, so the colors blend
            // along the line's length, not across its width.
            Expression gradientExpr = Expression.interpolate(Expression.linear(), Expression.lineProgress(), stops);
            LineLayer lineLayer = new LineLayer(layerId, sourceId);
            List<PropertyValue<?>> props = new ArrayList<>();
            props.add(PropertyFactory.lineGradient(gradientExpr));
            props.add(PropertyFactory.lineWidth(width));
            props.add(PropertyFactory.lineOpacity(opacity));
            props.add(PropertyFactory.lineCap("round"));
            props.add(PropertyFactory.lineJoin("round"));
            if (dotted) {
                // Dash lengths are in units of the line width: each dash is one width long and is
                // followed by a gap two widths long.
                props.add(PropertyFactory.lineDasharray(new Float[]{1.0f, 2.0f}));
            }
            props.add(PropertyFactory.visibility(visible ? "visible" : "none"));
            lineLayer.setProperties(props.toArray(new PropertyValue[0]));
            this.style.addLayer(lineLayer);
            this.layerIds.add(layerId);
            return;
        }
        String geoJson = buildLineStringGeoJson(points);
        GeoJsonSource source = new GeoJsonSource(sourceId, geoJson);
        this.style.addSource(source);
        this.sourceIds.add(sourceId);
        LineLayer lineLayer = new LineLayer(layerId, sourceId);
        List<PropertyValue<?>> props = new ArrayList<>();
        // A texture bitmap replaces the color. The pattern is stored under "tex_" plus the overlay
        // id, and any older image with that name is removed first.
        if (textureBitmap != null) {
            String patternName = "tex_" + overlayId;
            if (this.style.getImage(patternName) != null) {
                this.style.removeImage(patternName);
            }
            this.style.addImage(patternName, textureBitmap);
            this.imageIds.add(patternName);
            props.add(PropertyFactory.linePattern(patternName));
        } else {
            props.add(PropertyFactory.lineColor(color));
        }
        props.add(PropertyFactory.lineWidth(width));
        props.add(PropertyFactory.lineOpacity(opacity));
        props.add(PropertyFactory.lineCap("round"));
        props.add(PropertyFactory.lineJoin("round"));
        if (dotted) {
            props.add(PropertyFactory.lineDasharray(new Float[]{1.0f, 2.0f}));
        }
        props.add(PropertyFactory.visibility(visible ? "visible" : "none"));
        lineLayer.setProperties(props.toArray(new PropertyValue[0]));
        this.style.addLayer(lineLayer);
        this.layerIds.add(layerId);
    }

    /**
     * Draws several polylines from a single MultiLineString source with a single layer, so they
     * all share one style. Unlike renderLine it has no gradient option. Sub-lines that are null or
     * have fewer than two points are left out when the GeoJSON is built. If every sub-line is left
     * out, the source gets an empty coordinates array.
     */
    void renderMultiLine(String overlayId, List<List<LatLng>> multiPoints, int color, float width, boolean visible, boolean dotted, float transparency, Bitmap textureBitmap) {
        if (this.style == null || multiPoints == null || multiPoints.isEmpty()) {
            return;
        }
        String sourceId = "src_" + overlayId;
        String layerId = "layer_" + overlayId;
        // Same clamping as renderLine: transparency 0.4 gives opacity 0.6.
        float opacity = Math.max(0.0f, Math.min(1.0f, 1.0f - transparency));
        String geoJson = buildMultiLineStringGeoJson(multiPoints);
        GeoJsonSource source = new GeoJsonSource(sourceId, geoJson);
        this.style.addSource(source);
        this.sourceIds.add(sourceId);
        LineLayer lineLayer = new LineLayer(layerId, sourceId);
        List<PropertyValue<?>> props = new ArrayList<>();
        if (textureBitmap != null) {
            String patternName = "tex_" + overlayId;
            if (this.style.getImage(patternName) != null) {
                this.style.removeImage(patternName);
            }
            this.style.addImage(patternName, textureBitmap);
            this.imageIds.add(patternName);
            props.add(PropertyFactory.linePattern(patternName));
        } else {
            props.add(PropertyFactory.lineColor(color));
        }
        props.add(PropertyFactory.lineWidth(width));
        props.add(PropertyFactory.lineOpacity(opacity));
        props.add(PropertyFactory.lineCap("round"));
        props.add(PropertyFactory.lineJoin("round"));
        if (dotted) {
            props.add(PropertyFactory.lineDasharray(new Float[]{1.0f, 2.0f}));
        }
        props.add(PropertyFactory.visibility(visible ? "visible" : "none"));
        lineLayer.setProperties(props.toArray(new PropertyValue[0]));
        this.style.addLayer(lineLayer);
        this.layerIds.add(layerId);
    }

    /**
     * Puts a literal text label at one point using a symbol layer that always draws, even when it
     * overlaps other symbols. A bgColor other than 0 gives the text a halo as wide as 0.4 times
     * the font size with no blur, which looks like a solid backing: font size 20 gives a halo 8
     * wide. A bgColor of 0 means no halo.
     */
    void renderText(String overlayId, LatLng position, String text, int textColor, float fontSize, float rotation, int bgColor, int align, boolean visible) {
        if (this.style == null || position == null || text == null) {
            return;
        }
        String sourceId = "src_" + overlayId;
        String layerId = "layer_" + overlayId;
        Feature feature = Feature.fromGeometry(Point.fromLngLat(position.longitude, position.latitude));
        GeoJsonSource source = new GeoJsonSource(sourceId, feature);
        this.style.addSource(source);
        this.sourceIds.add(sourceId);
        SymbolLayer layer = new SymbolLayer(layerId, sourceId);
        List<PropertyValue<?>> props = new ArrayList<>();
        props.add(PropertyFactory.textField(text));
        props.add(PropertyFactory.textSize(fontSize));
        props.add(PropertyFactory.textColor(textColor));
        props.add(PropertyFactory.textRotate(rotation));
        // textAnchorOf decides which part of the label sits on the point.
        props.add(PropertyFactory.textAnchor(textAnchorOf(align)));
        props.add(PropertyFactory.textAllowOverlap(true));
        props.add(PropertyFactory.textIgnorePlacement(true));
        props.add(PropertyFactory.textFont(SFMTextFonts.DEFAULT));
        if (bgColor != 0) {
            props.add(PropertyFactory.textHaloColor(bgColor));
            props.add(PropertyFactory.textHaloWidth(fontSize * 0.4f));
            props.add(PropertyFactory.textHaloBlur(0.0f));
        }
        props.add(PropertyFactory.visibility(visible ? "visible" : "none"));
        layer.setProperties(props.toArray(new PropertyValue[0]));
        this.style.addLayer(layer);
        this.layerIds.add(layerId);
    }

    /**
     * Maps alignment codes 1 to 8 to MapLibre anchor names; 0 and any other code give "center".
     * The anchor names the part of the label placed on the point: "left" puts the label's left
     * edge there, so the text runs to the right.
     */
    private static String textAnchorOf(int align) {
        switch (align) {
            case 1:
                return "left";
            case 2:
                return "right";
            case 3:
                return "top";
            case 4:
                return "bottom";
            case 5:
                return "top-left";
            case 6:
                return "top-right";
            case 7:
                return "bottom-left";
            case 8:
                return "bottom-right";
            default:
                return "center";
        }
    }

    /**
     * Stretches a bitmap over the given bounds and turns it around the center of the bounds. The
     * four corners are passed in the order top-left, top-right, bottom-right, bottom-left, which
     * is the order LatLngQuad takes for an image's corners.
     */
    void renderGroundOverlay(String overlayId, Bitmap image, LatLngBounds bounds, float transparency, float bearing, boolean visible) {
        if (this.style == null || image == null || bounds == null) {
            return;
        }
        String sourceId = "src_" + overlayId;
        String layerId = "layer_" + overlayId;
        double cLat = (bounds.southwest.latitude + bounds.northeast.latitude) / 2.0d;
        double cLng = (bounds.southwest.longitude + bounds.northeast.longitude) / 2.0d;
        double halfLatDiff = (bounds.northeast.latitude - bounds.southwest.latitude) / 2.0d;
        double halfLngDiff = (bounds.northeast.longitude - bounds.southwest.longitude) / 2.0d;
        // Each corner is stored as an offset (longitude, latitude) from the center, in degrees, so
        // the rotation below is done in that degree plane.
        double[][] cornerOffsets = {new double[]{-halfLngDiff, halfLatDiff}, new double[]{halfLngDiff, halfLatDiff}, new double[]{halfLngDiff, -halfLatDiff}, new double[]{-halfLngDiff, -halfLatDiff}};
        double rad = Math.toRadians(bearing);
        double cosB = Math.cos(rad);
        double sinB = Math.sin(rad);
        org.maplibre.android.geometry.LatLng[] quadCoords = new org.maplibre.android.geometry.LatLng[4];
        for (int i = 0; i < 4; i++) {
            double dx = cornerOffsets[i][0];
            double dy = cornerOffsets[i][1];
            // A bearing is clockwise from north, so a positive bearing turns the corners clockwise
            // in the longitude/latitude plane. Example: bounds from (0,0) to (2,4) have center
            // (1,2); the top-left offset (-2,1) becomes corner (lat 2, lng 0) at bearing 0, and at
            // bearing 90 it becomes offset (1,2), which is (lat 3, lng 3).
            double rx = (dx * cosB) + (dy * sinB);
            double ry = (dy * cosB) - (dx * sinB);
            quadCoords[i] = new org.maplibre.android.geometry.LatLng(cLat + ry, cLng + rx);
        }
        LatLngQuad coordinates = new LatLngQuad(quadCoords[0], quadCoords[1], quadCoords[2], quadCoords[3]);
        ImageSource imageSource = new ImageSource(sourceId, coordinates, image);
        this.style.addSource(imageSource);
        this.sourceIds.add(sourceId);
        RasterLayer rasterLayer = new RasterLayer(layerId, sourceId);
        // Opacity is 1 minus transparency and, unlike in the line methods, is not clamped here.
        rasterLayer.setProperties(PropertyFactory.rasterOpacity(1.0f - transparency), PropertyFactory.visibility(visible ? "visible" : "none"));
        this.style.addLayer(rasterLayer);
        this.layerIds.add(layerId);
    }

    /**
     * Builds a density heatmap: each point becomes a Point feature whose "weight" property holds
     * its intensity, and the heatmap layer reads that property as the point's weight. Entries that
     * are null or have a null position are skipped. If none are left, nothing is added.
     */
    void renderHeatmap(String overlayId, Collection<WeightedLatLng> data, int radius, Gradient gradient, double opacity, boolean visible) {
        if (this.style == null || data == null || data.isEmpty() || gradient == null) {
            return;
        }
        String sourceId = "src_" + overlayId;
        String heatmapLayerId = "heat_" + overlayId;
        List<Feature> features = new ArrayList<>(data.size());
        for (WeightedLatLng wll : data) {
            if (wll != null && wll.latLng != null) {
                Feature f = Feature.fromGeometry(Point.fromLngLat(wll.latLng.longitude, wll.latLng.latitude));
                f.addNumberProperty("weight", wll.intensity);
                features.add(f);
            }
        }
        if (features.isEmpty()) {
            return;
        }
        FeatureCollection fc = FeatureCollection.fromFeatures(features);
        GeoJsonSource source = new GeoJsonSource(sourceId, fc);
        this.style.addSource(source);
        this.sourceIds.add(sourceId);
        // The color ramp starts with a fully transparent stop at density 0, then adds one stop for
        // each gradient color at its start point. For example, colors green and red with start
        // points 0.2 and 1.0 give transparent at 0, green at 0.2 and red at 1.0, blending linearly
        // in between. Interpolation stops must rise, so the start points must increase, and
        // startPoints must have at least as many entries as colors.
        int[] colors = gradient.getColors();
        float[] startPoints = gradient.getStartPoints();
        Expression.Stop[] stops = new Expression.Stop[colors.length + 1];
        stops[0] = Expression.stop(0.0f, Expression.rgba(0, 0, 0, 0));
        for (int i = 0; i < colors.length; i++) {
            stops[i + 1] = Expression.stop(startPoints[i], Expression.color(colors[i]));
        }
        Expression colorExpr = Expression.interpolate(Expression.linear(), Expression.heatmapDensity(), stops);
        HeatmapLayer heatmapLayer = new HeatmapLayer(heatmapLayerId, sourceId);
        // The radius is the heatmap's kernel size in pixels; the intensity is fixed at 1, so only
        // the per-point weights scale density.
        heatmapLayer.setProperties(PropertyFactory.heatmapRadius((float) radius), PropertyFactory.heatmapWeight(Expression.get("weight")), PropertyFactory.heatmapIntensity(1.0f), PropertyFactory.heatmapColor(colorExpr), PropertyFactory.heatmapOpacity((float) opacity), PropertyFactory.visibility(visible ? "visible" : "none"));
        this.style.addLayer(heatmapLayer);
        this.layerIds.add(heatmapLayerId);
    }

    /**
     * Colors grid cells by each cell's precomputed density instead of by kernel density. Each cell
     * with at least three vertices becomes a polygon with a "density" property. The ramp is built
     * the same way as in renderHeatmap, but its input is that property.
     */
    void renderHeatmapGrid(String overlayId, List<GridCell> cells, Gradient gradient, double opacity, boolean visible) {
        if (this.style == null || cells == null || cells.isEmpty() || gradient == null) {
            return;
        }
        String sourceId = "src_" + overlayId;
        String fillLayerId = "heatgrid_" + overlayId;
        List<Feature> features = new ArrayList<>(cells.size());
        for (GridCell cell : cells) {
            if (cell != null && cell.getPolygon() != null && cell.getPolygon().size() >= 3) {
                Feature f = Feature.fromGeometry(polygonToGeometry(cell.getPolygon()));
                f.addNumberProperty("density", cell.getDensity());
                features.add(f);
            }
        }
        if (features.isEmpty()) {
            return;
        }
        FeatureCollection fc = FeatureCollection.fromFeatures(features);
        GeoJsonSource source = new GeoJsonSource(sourceId, fc);
        this.style.addSource(source);
        this.sourceIds.add(sourceId);
        int[] colors = gradient.getColors();
        float[] startPoints = gradient.getStartPoints();
        Expression.Stop[] stops = new Expression.Stop[colors.length + 1];
        stops[0] = Expression.stop(0.0f, Expression.rgba(0, 0, 0, 0));
        for (int i = 0; i < colors.length; i++) {
            stops[i + 1] = Expression.stop(startPoints[i], Expression.color(colors[i]));
        }
        // Densities below the first stop blend from transparent, and densities above the last
        // start point take the last color, because interpolate clamps values outside its stops.
        Expression colorExpr = Expression.interpolate(Expression.linear(), Expression.get("density"), stops);
        FillLayer fillLayer = new FillLayer(fillLayerId, sourceId);
        fillLayer.setProperties(PropertyFactory.fillColor(colorExpr), PropertyFactory.fillOpacity((float) opacity), PropertyFactory.visibility(visible ? "visible" : "none"));
        this.style.addLayer(fillLayer);
        this.layerIds.add(fillLayerId);
    }

    /**
     * Closes the ring by repeating the first point, as GeoJSON polygons require: three vertices
     * become a four-position ring. The caller makes sure there are at least three points, so
     * get(0) is safe.
     */
    private static Geometry polygonToGeometry(List<LatLng> points) {
        List<Point> ring = new ArrayList<>(points.size() + 1);
        for (LatLng p : points) {
            ring.add(Point.fromLngLat(p.longitude, p.latitude));
        }
        ring.add(Point.fromLngLat(points.get(0).longitude, points.get(0).latitude));
        return Polygon.fromLngLats(Collections.singletonList(ring));
    }

    /**
     * Draws a polygon made of an outer ring and optional holes, as a fill with an outline over it
     * from one source. It needs at least three outer points; holes with fewer than three points
     * are dropped while building the GeoJSON.
     */
    void renderPolygon(String overlayId, List<LatLng> points, List<List<LatLng>> interiorPoints, int fillColor, int strokeColor, float strokeWidth, boolean visible) {
        if (this.style == null || points == null || points.size() < 3) {
            return;
        }
        String sourceId = "src_" + overlayId;
        String fillLayerId = "fill_" + overlayId;
        String strokeLayerId = "stroke_" + overlayId;
        String geoJson = buildPolygonGeoJson(points, interiorPoints);
        GeoJsonSource source = new GeoJsonSource(sourceId, geoJson);
        this.style.addSource(source);
        this.sourceIds.add(sourceId);
        FillLayer fillLayer = new FillLayer(fillLayerId, sourceId);
        fillLayer.setProperties(PropertyFactory.fillColor(fillColor), PropertyFactory.fillOpacity(1.0f), PropertyFactory.fillAntialias(true), PropertyFactory.visibility(visible ? "visible" : "none"));
        this.style.addLayer(fillLayer);
        this.layerIds.add(fillLayerId);
        LineLayer strokeLayer = new LineLayer(strokeLayerId, sourceId);
        // Unlike the circle outline, this stroke sets no line cap; it only rounds the joins.
        strokeLayer.setProperties(PropertyFactory.lineColor(strokeColor), PropertyFactory.lineWidth(strokeWidth), PropertyFactory.lineOpacity(0.9f), PropertyFactory.lineJoin("round"), PropertyFactory.visibility(visible ? "visible" : "none"));
        this.style.addLayer(strokeLayer);
        this.layerIds.add(strokeLayerId);
    }

    /**
     * Places a point marker. The feature carries a "markerId" property equal to the overlay id, so
     * a feature found on this layer can be matched back to its overlay. With no bitmap, only
     * visibility is set and no icon is drawn. When visible is false, the icon's opacity is 0 and
     * the layer's visibility is "none".
     */
    void renderSymbolMarker(String overlayId, LatLng position, Bitmap iconBitmap, float anchorU, float anchorV, float rotateAngle,
                            boolean visible, boolean rotatePerspective, String title) {
        if (this.style == null || position == null) {
            return;
        }
        String sourceId = "src_" + overlayId;
        String layerId = "layer_" + overlayId;
        String imageId = "img_" + overlayId;
        // The icon is stored as "img_" plus the overlay id; updateIconImage later replaces the
        // image under this same name.
        if (iconBitmap != null) {
            if (this.style.getImage(imageId) != null) {
                this.style.removeImage(imageId);
            }
            this.style.addImage(imageId, iconBitmap);
            this.imageIds.add(imageId);
        }
        Feature feature = Feature.fromGeometry(Point.fromLngLat(position.longitude, position.latitude));
        feature.addStringProperty("markerId", overlayId);
        GeoJsonSource source = new GeoJsonSource(sourceId, feature);
        this.style.addSource(source);
        this.sourceIds.add(sourceId);
        SymbolLayer layer = new SymbolLayer(layerId, sourceId);
        List<PropertyValue<?>> props = new ArrayList<>();
        if (iconBitmap != null) {
            props.add(PropertyFactory.iconImage(imageId));
            props.add(PropertyFactory.iconRotate(rotateAngle));
            props.add(PropertyFactory.iconOpacity(visible ? 1.0f : 0.0f));
            props.add(PropertyFactory.iconSize(1.0f));
            // The fractional anchor (u,v) is rounded to one of nine named anchors by
            // anchorToString, so (0.5,1.0) places the bottom center of the bitmap on the point.
            props.add(PropertyFactory.iconAnchor(anchorToString(anchorU, anchorV)));
            props.add(PropertyFactory.iconOffset(new Float[]{0.0f, 0.0f}));
            props.add(PropertyFactory.iconAllowOverlap(true));
            props.add(PropertyFactory.iconIgnorePlacement(true));
            // With rotatePerspective, the icon turns with the map and lies flat when the map is
            // tilted. Without it, the icon stays aligned with the screen and is kept upright.
            if (rotatePerspective) {
                props.add(PropertyFactory.iconRotationAlignment("map"));
                props.add(PropertyFactory.iconPitchAlignment("map"));
                props.add(PropertyFactory.iconKeepUpright(false));
            } else {
                props.add(PropertyFactory.iconRotationAlignment("viewport"));
                props.add(PropertyFactory.iconPitchAlignment("viewport"));
                props.add(PropertyFactory.iconKeepUpright(true));
            }
        }
        props.add(PropertyFactory.visibility(visible ? "visible" : "none"));
        layer.setProperties(props.toArray(new PropertyValue[0]));
        this.style.addLayer(layer);
        this.layerIds.add(layerId);
    }

    /**
     * Swaps the bitmap stored under the marker's image name. The layer still refers to that name,
     * so it shows the new image without being rebuilt. Does nothing if the style or the bitmap is
     * null.
     */
    void updateIconImage(String overlayId, Bitmap iconBitmap) {
        if (this.style == null || iconBitmap == null) {
            return;
        }
        String imageId = "img_" + overlayId;
        if (this.style.getImage(imageId) != null) {
            this.style.removeImage(imageId);
        }
        this.style.addImage(imageId, iconBitmap);
    }

    /**
     * Like renderSymbolMarker, but an icon is required and its scale is set by the caller: an
     * iconSize of 0.5 draws a 64-pixel bitmap at 32 pixels. It always keeps the icon upright and
     * never adds a marker id property.
     */
    void renderSymbol(String overlayId, LatLng position, Bitmap iconBitmap, float anchorU, float anchorV, float rotateAngle, float iconSize, boolean visible) {
        if (this.style == null || position == null || iconBitmap == null) {
            return;
        }
        String sourceId = "src_" + overlayId;
        String layerId = "layer_" + overlayId;
        String imageId = "img_" + overlayId;
        if (this.style.getImage(imageId) != null) {
            this.style.removeImage(imageId);
        }
        this.style.addImage(imageId, iconBitmap);
        this.imageIds.add(imageId);
        Feature feature = Feature.fromGeometry(Point.fromLngLat(position.longitude, position.latitude));
        GeoJsonSource source = new GeoJsonSource(sourceId, feature);
        this.style.addSource(source);
        this.sourceIds.add(sourceId);
        SymbolLayer layer = new SymbolLayer(layerId, sourceId);
        List<PropertyValue<?>> props = new ArrayList<>();
        props.add(PropertyFactory.iconImage(imageId));
        props.add(PropertyFactory.iconRotate(rotateAngle));
        props.add(PropertyFactory.iconOpacity(visible ? 1.0f : 0.0f));
        props.add(PropertyFactory.iconSize(iconSize));
        props.add(PropertyFactory.iconAnchor(anchorToString(anchorU, anchorV)));
        props.add(PropertyFactory.iconAllowOverlap(true));
        props.add(PropertyFactory.iconIgnorePlacement(true));
        props.add(PropertyFactory.iconKeepUpright(true));
        props.add(PropertyFactory.visibility(visible ? "visible" : "none"));
        layer.setProperties(props.toArray(new PropertyValue[0]));
        this.style.addLayer(layer);
        this.layerIds.add(layerId);
    }

    /**
     * Removes everything recorded, in three steps: layers first, then the sources those layers
     * read from, then images. It clears each list after its items are removed. If the style is
     * null it returns early and the lists keep their ids.
     */
    void removeAll() {
        if (this.style == null) {
            return;
        }
        for (String layerId : this.layerIds) {
            this.style.removeLayer(layerId);
        }
        for (String sourceId : this.sourceIds) {
            this.style.removeSource(sourceId);
        }
        this.layerIds.clear();
        this.sourceIds.clear();
        for (String imageId : this.imageIds) {
            this.style.removeImage(imageId);
        }
        this.imageIds.clear();
    }

    /**
     * Builds a circle polygon from 128 segments. The loop runs from i=0 up to and including i=128,
     * so the last vertex, at a full 2π turn, is the same as the first and closes the ring.
     */
    private String buildCirclePolygonGeoJson(LatLng center, double radiusMeters) {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"type\":\"Feature\",\"geometry\":{\"type\":\"Polygon\",\"coordinates\":[[");
        int count = 128;
        double latRad = Math.toRadians(center.latitude);
        for (int i = 0; i <= count; i++) {
            if (i > 0) {
                sb.append(",");
            }
            // 6.283185307179586 is 2π, so each step turns by 2π/128 radians.
            double angle = (i * 6.283185307179586d) / count;
            // A degree of latitude is about 111320 meters, and a degree of longitude shrinks by
            // cos(latitude). Example: a 1113.2 m radius gives a latitude offset of 0.01 degrees,
            // and a longitude offset of 0.01 degrees at the equator but 0.02 degrees at latitude
            // 60.
            double dLat = (radiusMeters / 111320.0d) * Math.cos(angle);
            double dLng = (radiusMeters / (111320.0d * Math.cos(latRad))) * Math.sin(angle);
            // Positions are written longitude first, the order GeoJSON uses.
            sb.append("[").append(center.longitude + dLng).append(",").append(center.latitude + dLat).append("]");
        }
        sb.append("]]}}");
        return sb.toString();
    }

    /**
     * Writes the outer ring, closed by repeating its first point, then each hole that is not null
     * and has at least three points, closed the same way. Example: a triangle A,B,C with no holes
     * becomes [[A,B,C,A]].
     */
    private String buildPolygonGeoJson(List<LatLng> points, List<List<LatLng>> interiorPoints) {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"type\":\"Feature\",\"geometry\":{\"type\":\"Polygon\",\"coordinates\":[");
        sb.append("[");
        for (int i = 0; i < points.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("[").append(points.get(i).longitude).append(",").append(points.get(i).latitude).append("]");
        }
        sb.append(",[").append(points.get(0).longitude).append(",").append(points.get(0).latitude).append("]");
        sb.append("]");
        if (interiorPoints != null) {
            for (List<LatLng> hole : interiorPoints) {
                if (hole != null && hole.size() >= 3) {
                    sb.append(",[");
                    for (int i = 0; i < hole.size(); i++) {
                        if (i > 0) {
                            sb.append(",");
                        }
                        sb.append("[").append(hole.get(i).longitude).append(",").append(hole.get(i).latitude).append("]");
                    }
                    sb.append(",[").append(hole.get(0).longitude).append(",").append(hole.get(0).latitude).append("]");
                    sb.append("]");
                }
            }
        }
        sb.append("]}}");
        return sb.toString();
    }

    /**
     * Writes the points in order as a LineString, longitude first. It sets no minimum itself; its
     * callers make sure there are at least two points.
     */
    private String buildLineStringGeoJson(List<LatLng> points) {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"type\":\"Feature\",\"geometry\":{\"type\":\"LineString\",\"coordinates\":[");
        for (int i = 0; i < points.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("[").append(points.get(i).longitude).append(",").append(points.get(i).latitude).append("]");
        }
        sb.append("]}}");
        return sb.toString();
    }

    /**
     * Writes only sub-lines that are not null and have at least two points.
     */
    private String buildMultiLineStringGeoJson(List<List<LatLng>> multiPoints) {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"type\":\"Feature\",\"geometry\":{\"type\":\"MultiLineString\",\"coordinates\":[");
        boolean firstLine = true;
        for (List<LatLng> line : multiPoints) {
            if (line != null && line.size() >= 2) {
                // firstLine puts commas only between sub-lines that are actually written, so
                // skipped entries never leave a stray comma: [[a,b], null, [c,d]] becomes
                // [[a,b],[c,d]].
                if (!firstLine) {
                    sb.append(",");
                }
                firstLine = false;
                sb.append("[");
                for (int i = 0; i < line.size(); i++) {
                    if (i > 0) {
                        sb.append(",");
                    }
                    sb.append("[").append(line.get(i).longitude).append(",").append(line.get(i).latitude).append("]");
                }
                sb.append("]");
            }
        }
        sb.append("]}}");
        return sb.toString();
    }

    /**
     * Splits each axis into thirds: u below 0.33 is left and above 0.66 is right, and v below 0.33
     * is top and above 0.66 is bottom. Corner cases are checked before edges. Examples: (0.1,0.1)
     * gives "top-left", (0.5,1.0) gives "bottom", and exactly 0.33 counts as the middle.
     */
    private String anchorToString(float u, float v) {
        boolean left = u < 0.33f;
        boolean right = u > 0.66f;
        boolean top = v < 0.33f;
        boolean bottom = v > 0.66f;
        if (top && left) {
            return "top-left";
        }
        if (top && right) {
            return "top-right";
        }
        if (bottom && left) {
            return "bottom-left";
        }
        if (bottom && right) {
            return "bottom-right";
        }
        if (top) {
            return "top";
        }
        if (bottom) {
            return "bottom";
        }
        if (left) {
            return "left";
        }
        if (right) {
            return "right";
        }
        return "center";
    }

    /**
     * Gives the pixel shift from the anchor point to the center of the bitmap: u=0, v=1 on a 40x60
     * bitmap gives (20,-30).
     */
    private float[] anchorToOffset(float u, float v, int bmpW, int bmpH) {
        float dx = (0.5f - u) * bmpW;
        float dy = (0.5f - v) * bmpH;
        return new float[]{dx, dy};
    }

    /**
     * Splits a packed ARGB int into its channels and formats them as a CSS-style rgba string, with
     * alpha as a fraction to two decimals: 0x80FF0000 gives a=128 and so "rgba(255,0,0,0.50)".
     */
    private String colorToRgba(int color) {
        int a = (color >> 24) & 255;
        int r = (color >> 16) & 255;
        int g = (color >> 8) & 255;
        int b = color & 255;
        return String.format("rgba(%d,%d,%d,%.2f)", r, g, b, a / 255.0d);
    }
}
