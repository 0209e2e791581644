/*
 * Checks what each overlay type added through the map controller writes into the loaded MapLibre
 * style: GeoJSON, image or raster sources named "src_" plus the overlay id, and layers with
 * prefixes such as "fill_", "stroke_", "layer_", "heat_" or "heatgrid_". Each test follows the
 * same order: add the overlay, read sources and layer properties back, call setters and read
 * again, then hide and remove and check that the style entries are gone. setUp idles the main
 * looper first so the style exists before anything is added. The last test checks that layers are
 * ordered in the style's layer list by zIndex.
 */
package com.melravan.api.maps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.melravan.api.maps.model.Arc;
import com.melravan.api.maps.model.ArcOptions;
import com.melravan.api.maps.model.BitmapDescriptorFactory;
import com.melravan.api.maps.model.GroundOverlay;
import com.melravan.api.maps.model.GroundOverlayOptions;
import com.melravan.api.maps.model.Heatmap;
import com.melravan.api.maps.model.HeatmapOptions;
import com.melravan.api.maps.model.HeatmapTileProvider;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.LatLngBounds;
import com.melravan.api.maps.model.Marker;
import com.melravan.api.maps.model.MarkerOptions;
import com.melravan.api.maps.model.NavigateArrow;
import com.melravan.api.maps.model.NavigateArrowOptions;
import com.melravan.api.maps.model.Polygon;
import com.melravan.api.maps.model.PolygonOptions;
import com.melravan.api.maps.model.SFHeatMapTileProvider;
import com.melravan.api.maps.model.Text;
import com.melravan.api.maps.model.TextOptions;
import com.melravan.api.maps.model.TileOverlay;
import com.melravan.api.maps.model.TileOverlayOptions;
import com.melravan.api.maps.model.TileProvider;
import com.melravan.api.maps.model.UrlTileProvider;
import com.melravan.api.maps.model.WeightedLatLng;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.maplibre.android.geometry.LatLngQuad;
import org.maplibre.android.maps.Style;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.android.style.sources.ImageSource;
import org.maplibre.android.style.sources.RasterSource;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.LineString;
import org.maplibre.geojson.Point;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OverlaysTest {
    private MapView view;
    private MapController controller;
    private Style style;

    @Before
    public void setUp() {
        view = new MapView(RuntimeEnvironment.getApplication());
        view.onCreate(null);
        controller = view.getMap();
        // Idling runs the queued map-ready and style-load work; without it getStyle would return
        // null and there would be no style to write overlays into.
        shadowOf(Looper.getMainLooper()).idle();
        style = controller.getMapLibreMap().getStyle();
        assertNotNull(style);
    }

    private List<Feature> features(String sourceId) {
        return style.<GeoJsonSource>getSourceAs(sourceId).getFeatureCollection().features();
    }

    private Object property(String layerId, String name) {
        return style.getLayer(layerId).getProperty(name).getValue();
    }

    private String visibility(String layerId) {
        return style.getLayer(layerId).getVisibility().getValue();
    }

    /**
     * This is the position in the style's layer list. MapLibre draws later layers above earlier
     * ones, so a higher index is drawn on top, and an absent layer gives -1.
     */
    private int at(String layerId) {
        return style.getLayers().indexOf(style.getLayer(layerId));
    }

    private static LatLng ll(double lat, double lng) {
        return new LatLng(lat, lng);
    }

    private static Bitmap bitmap() {
        return Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    }

    /**
     * The format arguments are x, y, zoom and x * 1000 + y, so a pattern picks them with %1$d to
     * %4$d; the fourth gives each tile a distinct number for the WMS BBOX patterns below. A
     * malformed URL yields null.
     */
    private static TileProvider urlProvider(String pattern) {
        return new UrlTileProvider(512, 512) {
            @Override
            public URL getTileUrl(int x, int y, int zoom) {
                try {
                    return new URL(String.format(pattern, x, y, zoom, x * 1000 + y));
                } catch (MalformedURLException e) {
                    return null;
                }
            }
        };
    }

    /**
     * Returns the first entry of the raster source's tile list, which is the URL template built
     * from the overlay's provider.
     */
    private String tiles(TileOverlay overlay) {
        return ((RasterSource) style.getSource("src_" + overlay.getId())).getTileSet().getTiles()[0];
    }

    @Test
    public void polygonWithHoleIsDrawnUpdatedAndRemoved() {
        Polygon polygon = controller.addPolygon(new PolygonOptions()
                .add(ll(0, 0), ll(0, 2), ll(2, 2), ll(2, 0))
                .addHole(Arrays.asList(ll(0.5, 0.5), ll(0.5, 1.5), ll(1.5, 1.5)))
                .fillColor(0xFF00FF00));
        String id = polygon.getId();
        // The four-point outer ring comes back with five coordinates and the three-point hole with
        // four, because each ring is closed by repeating its first point.
        List<List<Point>> rings = ((org.maplibre.geojson.Polygon) features("src_" + id).get(0).geometry()).coordinates();
        assertEquals(2, rings.size());
        assertEquals(5, rings.get(0).size());
        assertEquals(4, rings.get(1).size());
        assertEquals(0xFF00FF00, property("fill_" + id, "fill-color"));
        // A stroke layer is created beside the fill layer even though no stroke was configured.
        assertNotNull(style.getLayer("stroke_" + id));

        polygon.setFillColor(0xFFFF0000);
        polygon.setVisible(false);
        assertEquals(0xFFFF0000, property("fill_" + id, "fill-color"));
        assertEquals("none", visibility("fill_" + id));
        assertEquals("none", visibility("stroke_" + id));

        // Removal deletes both layers and the source they share.
        polygon.remove();
        assertNull(style.getLayer("fill_" + id));
        assertNull(style.getLayer("stroke_" + id));
        assertNull(style.getSource("src_" + id));
    }

    @Test
    public void polygonContainsFollowsAConcaveRing() {
        Polygon polygon = controller.addPolygon(new PolygonOptions()
                .add(ll(0, 0), ll(0, 3), ll(1, 3), ll(1, 1), ll(3, 1), ll(3, 0)));
        // The ring is an L shape: lat 0 to 1 across lng 0 to 3, plus lng 0 to 1 up to lat 3. (0.5,
        // 2.5) and (2.5, 0.5) lie in the two arms, (2, 2) in the notch, and (-0.5, 0.5) below the
        // shape. A null point is reported as outside rather than throwing.
        assertTrue(polygon.contains(ll(0.5, 2.5)));
        assertTrue(polygon.contains(ll(2.5, 0.5)));
        assertFalse(polygon.contains(ll(2, 2)));
        assertFalse(polygon.contains(ll(-0.5, 0.5)));
        assertFalse(polygon.contains(null));
    }

    @Test
    public void arcRunsFromStartThroughItsPointToEnd() {
        // An arc through a given point has 65 coordinates. Its ends sit exactly at longitudes 0
        // and 2, and the middle coordinate, index 32, is exactly the given point (1, 1).
        Arc through = controller.addArc(new ArcOptions().start(ll(0, 0)).point(ll(1, 1)).end(ll(0, 2)).strokeColor(0xFF0000FF).zIndex(4));
        assertEquals(4f, through.getZIndex(), 0f);
        List<Point> line = ((LineString) features("src_" + through.getId()).get(0).geometry()).coordinates();
        assertEquals(65, line.size());
        assertEquals(0, line.get(0).longitude(), 1e-9);
        assertEquals(2, line.get(64).longitude(), 1e-9);
        assertEquals(1, line.get(32).latitude(), 1e-9);
        assertEquals(1, line.get(32).longitude(), 1e-9);
        assertEquals(0xFF0000FF, property("layer_" + through.getId(), "line-color"));

        // Without a middle point the arc still bows: for a chord from (0, 0) to (0, 2) the middle
        // sits at latitude 0.3.
        Arc bowed = controller.addArc(new ArcOptions().start(ll(0, 0)).end(ll(0, 2)));
        line = ((LineString) features("src_" + bowed.getId()).get(0).geometry()).coordinates();
        assertEquals(0.3, line.get(32).latitude(), 1e-9);

        // A middle point on the straight chord gives no curve, only the three coordinates start,
        // point and end.
        Arc straight = controller.addArc(new ArcOptions().start(ll(0, 0)).point(ll(0, 1)).end(ll(0, 2)));
        assertEquals(3, ((LineString) features("src_" + straight.getId()).get(0).geometry()).coordinates().size());

        through.setVisible(false);
        assertEquals("none", visibility("layer_" + through.getId()));
        through.remove();
        assertNull(style.getSource("src_" + through.getId()));
    }

    @Test
    public void textIsASymbolLabelWithAnchorAndHalo() {
        // ALIGN_BOTTOM_RIGHT becomes text-anchor "bottom-right", and the background colour is
        // drawn as a text halo, which has width 8 for these options.
        Text text = controller.addText(new TextOptions().position(ll(22.5, 114)).text("Hello")
                .align(TextOptions.ALIGN_BOTTOM_RIGHT).backgroundColor(0xFFFFFFFF).fontSize(20).zIndex(6));
        assertEquals(6f, text.getZIndex(), 0f);
        assertEquals(TextOptions.ALIGN_BOTTOM_RIGHT, text.getAlign());
        String layer = "layer_" + text.getId();
        assertEquals("Hello", property(layer, "text-field"));
        assertEquals("bottom-right", property(layer, "text-anchor"));
        assertEquals(8f, (Float) property(layer, "text-halo-width"), 1e-6f);

        text.setText("Bye");
        // A background colour of 0 removes the halo colour property instead of setting it to zero.
        text.setBackgroundColor(0);
        assertEquals("Bye", property(layer, "text-field"));
        assertNull(style.getLayer(layer).getProperty("text-halo-color"));
        text.remove();
        assertNull(style.getLayer(layer));
    }

    @Test
    public void groundOverlayCoversItsBoundsOrItsSizeInMetres() {
        Bitmap image = bitmap();
        GroundOverlay byBounds = controller.addGroundOverlay(new GroundOverlayOptions()
                .image(BitmapDescriptorFactory.fromBitmap(image))
                .positionFromBounds(new LatLngBounds(ll(0, 0), ll(2, 4))).transparency(0.25f));
        // Bounds from (0, 0) to (2, 4) give a quad with top-left (lat 2, lng 0) and bottom-right
        // (lat 0, lng 4). Transparency 0.25 becomes raster-opacity 0.75.
        ImageSource source = (ImageSource) style.getSource("src_" + byBounds.getId());
        LatLngQuad quad = source.getCoordinates();
        assertEquals(2, quad.getTopLeft().getLatitude(), 1e-9);
        assertEquals(0, quad.getTopLeft().getLongitude(), 1e-9);
        assertEquals(0, quad.getBottomRight().getLatitude(), 1e-9);
        assertEquals(4, quad.getBottomRight().getLongitude(), 1e-9);
        assertEquals(0.75f, (Float) property("layer_" + byBounds.getId(), "raster-opacity"), 1e-6f);

        // Bearing 90 turns the quad clockwise about its centre (1, 2). The top-left corner starts
        // one degree north and two west of the centre and ends two north and one east of it, at
        // (3, 3).
        byBounds.setBearing(90);
        quad = ((ImageSource) style.getSource("src_" + byBounds.getId())).getCoordinates();
        assertEquals(3, quad.getTopLeft().getLatitude(), 1e-9);
        assertEquals(3, quad.getTopLeft().getLongitude(), 1e-9);

        // Here the size is given in metres around a centre. At the equator about 111320 m make one
        // degree, so this is 2 degrees wide by 1 tall around (0, 10), which puts the top-left
        // corner at (0.5, 9).
        GroundOverlay bySize = controller.addGroundOverlay(new GroundOverlayOptions()
                .image(BitmapDescriptorFactory.fromBitmap(image)).position(ll(0, 10), 222640, 111320));
        quad = ((ImageSource) style.getSource("src_" + bySize.getId())).getCoordinates();
        assertEquals(0.5, quad.getTopLeft().getLatitude(), 1e-9);
        assertEquals(9, quad.getTopLeft().getLongitude(), 1e-9);

        // The wrapper is configured before addToMap. Setting the anchor to (0, 0) after adding
        // puts the image's top-left corner on the position, at (0, 10), with the bottom edge one
        // degree south at -1.
        ExtralDrawBitmap anchored = new ExtralDrawBitmap(view);
        anchored.setBitmap(image);
        anchored.setPosition(ll(0, 10));
        anchored.setDimensions(222640, 111320);
        anchored.addToMap(controller);
        anchored.setAnchor(0, 0);
        quad = ((ImageSource) style.getSource("src_" + anchored.overlay.getId())).getCoordinates();
        assertEquals(0, quad.getTopLeft().getLatitude(), 1e-9);
        assertEquals(10, quad.getTopLeft().getLongitude(), 1e-9);
        assertEquals(-1, quad.getBottomRight().getLatitude(), 1e-9);

        bySize.setVisible(false);
        assertEquals("none", visibility("layer_" + bySize.getId()));
        bySize.remove();
        assertNull(style.getSource("src_" + bySize.getId()));
    }

    @Test
    public void heatmapDrawsPointsSquaresOrHexagonsByType() {
        List<WeightedLatLng> data = Arrays.asList(
                new WeightedLatLng(ll(0.0001, 0.0001), 1),
                new WeightedLatLng(ll(0.0002, 0.0002), 3),
                new WeightedLatLng(ll(-0.0001, -0.0001), 2));
        // Type 0 draws a point heatmap: a "heat_" layer and one feature per input point carrying
        // its weight, so feature 1 has weight 3.
        Heatmap heatmap = controller.addHeatmap(new HeatmapOptions().data(data).type(0));
        String id = heatmap.getId();
        assertNotNull(style.getLayer("heat_" + id));
        assertEquals(3, features("src_" + id).size());
        assertEquals(3.0, features("src_" + id).get(1).getNumberProperty("weight").doubleValue(), 0);

        for (int type = 1; type <= 2; type++) {
            // Types 1 and 2 swap the point layer for a "heatgrid_" layer over aggregated cells.
            // Type 1 cells are squares (4 corners plus the closing point, 5 coordinates) and type
            // 2 cells are hexagons (6 plus the closing point, 7).
            heatmap.setType(type);
            assertNull(style.getLayer("heat_" + id));
            assertNotNull(style.getLayer("heatgrid_" + id));
            List<Feature> cells = features("src_" + id);
            assertEquals(2, cells.size());
            double[] densities = {cells.get(0).getNumberProperty("density").doubleValue(),
                    cells.get(1).getNumberProperty("density").doubleValue()};
            Arrays.sort(densities);
            // The densities 0.5 and 1.0 match the first two points sharing a cell (weight 1 + 3 =
            // 4) and the third lying alone (weight 2), each scaled by the heaviest cell.
            assertArrayEquals(new double[]{0.5, 1.0}, densities, 1e-9);
            int ringSize = ((org.maplibre.geojson.Polygon) cells.get(0).geometry()).coordinates().get(0).size();
            assertEquals(type == 1 ? 5 : 7, ringSize);
        }

        // A single point near the top of a hexagon row must get a cell that reaches above the
        // point's latitude, so the point is covered by its own cell.
        Heatmap nearRowTop = controller.addHeatmap(new HeatmapOptions()
                .data(Arrays.asList(new WeightedLatLng(ll(0.00606, 0.001), 1))).type(2));
        List<Point> hexagon = ((org.maplibre.geojson.Polygon) features("src_" + nearRowTop.getId())
                .get(0).geometry()).coordinates().get(0);
        assertTrue(hexagon.stream().anyMatch(p -> p.latitude() > 0.00606));

        heatmap.setVisible(false);
        assertEquals("none", visibility("heatgrid_" + id));
        heatmap.remove();
        assertNull(style.getSource("src_" + id));
    }

    @Test
    public void urlTileOverlayBecomesATemplateWithCacheBust() {
        // The provider's URLs are turned into a template: the pattern z/x/y, written as
        // %3$d/%1$d/%2$d, comes back as {z}/{x}/{y}, and the provider's 512 size becomes the
        // raster tile size.
        TileOverlay overlay = controller.addTileOverlay(new TileOverlayOptions()
                .tileProvider(urlProvider("https://tiles.test/v1/%3$d/%1$d/%2$d.png")));
        assertEquals("https://tiles.test/v1/{z}/{x}/{y}.png", tiles(overlay));
        assertEquals(512, ((RasterSource) style.getSource("src_" + overlay.getId())).getTileSize());

        // Each clearTileCache call raises a cache-busting counter appended to the template, so two
        // calls give _cbv=2. A template without a query string gets it after "?".
        overlay.clearTileCache();
        overlay.clearTileCache();
        assertEquals("https://tiles.test/v1/{z}/{x}/{y}.png?_cbv=2", tiles(overlay));
        overlay.setVisible(false);
        assertEquals("none", visibility("layer_" + overlay.getId()));
        overlay.remove();
        assertNull(style.getSource("src_" + overlay.getId()));
    }

    @Test
    public void wmsTileOverlayGetsTheBboxTokenOfItsProjection() {
        String base = "https://wms.test/wms?SERVICE=WMS&REQUEST=GetMap&";
        // "%%3A" formats to a literal "%3A", so the encoded colon survives into the template. The
        // BBOX value from the fourth argument is replaced by a token chosen from the projection
        // and WMS version.
        TileOverlay mercator = controller.addTileOverlay(new TileOverlayOptions()
                .tileProvider(urlProvider(base + "VERSION=1.1.1&SRS=EPSG%%3A3857&BBOX=%4$d,0,1,1&WIDTH=256")));
        TileOverlay latLon = controller.addTileOverlay(new TileOverlayOptions()
                .tileProvider(urlProvider(base + "VERSION=1.3.0&CRS=EPSG:4326&BBOX=%4$d,0,1,1")));
        TileOverlay lonLat = controller.addTileOverlay(new TileOverlayOptions()
                .tileProvider(urlProvider(base + "VERSION=1.1.1&SRS=EPSG:4326&BBOX=%4$d,0,1,1")));
        // EPSG:3857 gives {bbox-epsg-3857}. EPSG:4326 under WMS 1.3.0 gives {bbox-epsg-4326},
        // while under 1.1.1 it gives the lonlat token, matching the axis order each WMS version
        // uses for that CRS.
        assertEquals(base + "VERSION=1.1.1&SRS=EPSG%3A3857&BBOX={bbox-epsg-3857}&WIDTH=256", tiles(mercator));
        assertEquals(base + "VERSION=1.3.0&CRS=EPSG:4326&BBOX={bbox-epsg-4326}", tiles(latLon));
        assertEquals(base + "VERSION=1.1.1&SRS=EPSG:4326&BBOX={bbox-epsg-4326-lonlat}", tiles(lonLat));

        // A template that already has a query string gets the counter after "&".
        lonLat.clearTileCache();
        assertTrue(tiles(lonLat).endsWith("{bbox-epsg-4326-lonlat}&_cbv=1"));
    }

    @Test
    public void heatmapTileProvidersDrawHeatmapsOrTemplates() {
        List<LatLng> points = Arrays.asList(ll(22.5, 114), ll(22.6, 114.1));
        // A local heatmap provider is drawn as a GeoJSON heatmap with one feature per point
        // instead of raster tiles, and the hexagon type uses the grid layer. The remote provider
        // becomes a raster template with x, y, z and layer query parameters.
        TileOverlay plain = controller.addTileOverlay(new TileOverlayOptions()
                .tileProvider(new HeatmapTileProvider.Builder().data(points).build()));
        TileOverlay hexagons = controller.addTileOverlay(new TileOverlayOptions()
                .tileProvider(new HeatmapTileProvider.Builder().data(points).type(HeatmapTileProvider.TYPE_HEXAGON).build()));
        TileOverlay remote = controller.addTileOverlay(new TileOverlayOptions().tileProvider(
                new SFHeatMapTileProvider.Builder().setHeatMapUrl("https://heat.test/t").setLayer("l").build()));
        assertEquals(2, features("src_" + plain.getId()).size());
        assertNotNull(style.getLayer("heat_" + plain.getId()));
        assertNotNull(style.getLayer("heatgrid_" + hexagons.getId()));
        assertEquals("https://heat.test/t?x={x}&y={y}&z={z}&layer=l", tiles(remote));

        hexagons.setVisible(false);
        assertEquals("none", visibility("heatgrid_" + hexagons.getId()));
        plain.remove();
        assertNull(style.getLayer("heat_" + plain.getId()));
    }

    @Test
    public void navigateArrowIsALineWithAHeadTurnedAlongTheLastLeg() {
        // The last leg, from (0, 0) to (0, 1), heads due east, so the head icon is rotated 90
        // degrees. With width 16 the icon-size is 2, and the head image is stored under
        // "arrow_img_" plus the id.
        NavigateArrow arrow = controller.addNavigateArrow(new NavigateArrowOptions()
                .add(ll(0, 0), ll(0, 1)).topColor(0xFF00AA00).width(16));
        String id = arrow.getId();
        assertEquals(0xFF00AA00, property("line_" + id, "line-color"));
        assertEquals(90f, (Float) property("arrow_" + id, "icon-rotate"), 1e-4f);
        assertEquals(2f, (Float) property("arrow_" + id, "icon-size"), 0f);
        assertNotNull(style.getImage("arrow_img_" + id));

        // A last leg heading due north resets the head's rotation to 0.
        arrow.setPoints(Arrays.asList(ll(0, 0), ll(1, 0)));
        assertEquals(0f, (Float) property("arrow_" + id, "icon-rotate"), 1e-4f);
        arrow.remove();
        assertNull(style.getLayer("arrow_" + id));
        assertNull(style.getImage("arrow_img_" + id));
    }

    @Test
    public void extralDrawsLeaveTheirLayersAndActOnThem() {
        // The source count is taken first so the end of the test can check that every draw removed
        // its source.
        int sources = style.getSources().size();
        ExtralDrawCircle circle = new ExtralDrawCircle(view);
        circle.setCenter(ll(22.5, 114));
        circle.setRadius(100);
        ExtralDrawPolyline polyline = new ExtralDrawPolyline(view);
        polyline.setPoints(Arrays.asList(ll(22.5, 114), ll(22.6, 114.1)));
        ExtralDrawPolygon polygon = new ExtralDrawPolygon(view);
        polygon.setPoints(Arrays.asList(ll(22.5, 114), ll(22.6, 114.1), ll(22.5, 114.2)));
        ExtralDrawArc arc = new ExtralDrawArc(view);
        arc.setPoints(ll(22.5, 114), null, ll(22.5, 114.2));
        ExtralDrawText text = new ExtralDrawText(view);
        text.setText("Here");
        text.setPosition(ll(22.5, 114));
        ExtralDrawBitmap image = new ExtralDrawBitmap(view);
        image.setBitmap(bitmap());
        image.setBounds(new LatLngBounds(ll(22.5, 114), ll(22.6, 114.1)));
        // Every wrapper is configured before addToMap. The circle and polygon produce fill and
        // stroke layers, the others one "layer_" layer, and all layers start visible.
        List<ExtralBaseDraw> draws = Arrays.asList(circle, polyline, polygon, arc, text, image);
        String[][] layers = new String[draws.size()][];
        for (int i = 0; i < draws.size(); i++) {
            draws.get(i).addToMap(controller);
            assertTrue(draws.get(i).isAdded());
            String id = draws.get(i).overlay.getId();
            layers[i] = draws.get(i) == circle || draws.get(i) == polygon
                    ? new String[]{"fill_" + id, "stroke_" + id} : new String[]{"layer_" + id};
            for (String layer : layers[i]) assertEquals("visible", visibility(layer));
        }
        // A polyline with no colour set draws with line-color 0xFF000000.
        assertEquals(Integer.valueOf(0xFF000000), property(layers[1][0], "line-color"));
        assertEquals("Here", property(layers[4][0], "text-field"));

        // Setters called after adding write straight through to the existing layers.
        circle.setRadius(200);
        polyline.setColor(0xFFFF0000);
        text.setText("There");
        assertEquals(Integer.valueOf(0xFFFF0000), property(layers[1][0], "line-color"));
        assertEquals("There", property(layers[4][0], "text-field"));
        for (int i = 0; i < draws.size(); i++) {
            draws.get(i).setVisible(false);
            for (String layer : layers[i]) assertEquals("none", visibility(layer));
            draws.get(i).remove();
            assertFalse(draws.get(i).isAdded());
            for (String layer : layers[i]) assertNull(style.getLayer(layer));
        }
        assertEquals(sources, style.getSources().size());
    }

    @Test
    public void overlaysStackInRisingZIndexOrder() {
        // With zIndex 1 for the ground overlay, 3 for the marker and 5 for the polygon, the ground
        // layer sits below the marker, the marker below the polygon fill, and the polygon stroke
        // is the topmost layer.
        Polygon polygon = controller.addPolygon(new PolygonOptions()
                .add(ll(0, 0), ll(0, 1), ll(1, 1)).zIndex(5));
        GroundOverlay ground = controller.addGroundOverlay(new GroundOverlayOptions()
                .image(BitmapDescriptorFactory.fromBitmap(bitmap()))
                .positionFromBounds(new LatLngBounds(ll(0, 0), ll(1, 1))).zIndex(1));
        Marker marker = controller.addMarker(new MarkerOptions().position(ll(0.5, 0.5)).zIndex(3));
        assertTrue(at("layer_" + ground.getId()) < at("layer_" + marker.getId()));
        assertTrue(at("layer_" + marker.getId()) < at("fill_" + polygon.getId()));
        assertEquals(style.getLayers().size() - 1, at("stroke_" + polygon.getId()));

        // Lowering the polygon to 0 moves its stroke below the ground overlay and leaves the
        // marker on top.
        polygon.setZIndex(0);
        assertTrue(at("stroke_" + polygon.getId()) < at("layer_" + ground.getId()));
        assertEquals(style.getLayers().size() - 1, at("layer_" + marker.getId()));

        marker.remove();
        // Once the marker is gone, raising the ground overlay to 9 puts it at the top.
        ground.setZIndex(9);
        assertNull(style.getLayer("layer_" + marker.getId()));
        assertEquals(style.getLayers().size() - 1, at("layer_" + ground.getId()));
        ExtralDrawCircle circle = new ExtralDrawCircle(view);
        circle.setCenter(ll(0.5, 0.5));
        // A zIndex set before addToMap is applied on add, so 4 places the circle below the ground
        // overlay at 9. Changing it to 10 afterwards moves it to the top.
        circle.setZIndex(4);
        circle.addToMap(controller);
        assertTrue(at("stroke_" + circle.overlay.getId()) < at("layer_" + ground.getId()));
        circle.setZIndex(10);
        assertEquals(style.getLayers().size() - 1, at("stroke_" + circle.overlay.getId()));
        Arc arc = controller.addArc(new ArcOptions().start(ll(0, 0)).end(ll(1, 1)));
        Text text = controller.addText(new TextOptions().text("t").position(ll(0.5, 0.5)));
        // zIndex -1 puts the text at index 0, the very bottom of the style's layer list, while 11
        // puts the arc at the top.
        arc.setZIndex(11);
        text.setZIndex(-1);
        assertEquals(style.getLayers().size() - 1, at("layer_" + arc.getId()));
        assertEquals(0, at("layer_" + text.getId()));
    }
}
