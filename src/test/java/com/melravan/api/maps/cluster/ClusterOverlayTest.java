/*
 * Robolectric tests that drive a ClusterOverlay against the MapLibre style of a real MapView and
 * inspect the style objects it creates. setUp builds the view, idles the main looper until a style
 * exists, and caches the MapLibreMap and Style. Each test builds its own overlay, then recovers
 * that overlay's id suffix from the source it added, and looks up the source, layers and images by
 * that suffix. Click tests move the camera before dispatching clicks through MapLibreMap, so the
 * result depends on where the points sit in view.
 */
package com.melravan.api.maps.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.melravan.api.maps.CameraUpdateFactory;
import com.melravan.api.maps.MapController;
import com.melravan.api.maps.MapView;
import com.melravan.api.maps.model.BitmapDescriptorFactory;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.Style;
import org.maplibre.android.style.expressions.Expression;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.android.style.sources.Source;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClusterOverlayTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MapController controller;
    private MapLibreMap map;
    private Style style;

    @Before
    public void setUp() {
        MapView view = new MapView(app);
        view.onCreate(null);
        controller = view.getMap();
        // Idling the main looper runs the posted work; the assertion below shows every test relies
        // on the style having loaded during this idle.
        shadowOf(Looper.getMainLooper()).idle();
        map = controller.getMapLibreMap();
        style = map.getStyle();
        assertNotNull(style);
    }

    /**
     * ClusterItem is used as a lambda, so it has a single abstract method returning the position;
     * the LatLng is captured once, so every call returns the same instance.
     */
    private static ClusterItem item(double lat, double lng) {
        LatLng position = new LatLng(lat, lng);
        return () -> position;
    }

    /**
     * Returns the text after the first source id that starts with "cluster_source_", whose length
     * is 15, or null when no overlay has added a source; each test builds a single overlay, so the
     * first match is always its own.
     */
    private String suffix() {
        for (Source source : style.getSources()) {
            if (source.getId().startsWith("cluster_source_")) return source.getId().substring(15);
        }
        return null;
    }

    /**
     * Converts to the engine's LatLng and returns whether a map click listener consumed the click.
     */
    private boolean click(double lat, double lng) {
        return map.dispatchMapClick(new org.maplibre.android.geometry.LatLng(lat, lng));
    }

    @Test
    public void itemsBecomeAClusteredSourceWithCircleCountAndIconLayers() {
        ClusterOverlay overlay = new ClusterOverlay(controller,
                Arrays.asList(item(22.5, 114), item(22.6, 114.1)), 100, app);
        String n = suffix();
        GeoJsonSource source = style.getSourceAs("cluster_source_" + n);
        assertEquals(true, source.getOptions().get("cluster"));
        // Although 100 is passed to the constructor, the source is expected to report
        // clusterRadius 50.
        assertEquals(50, source.getOptions().get("clusterRadius"));
        assertEquals(2, source.getFeatureCollection().features().size());
        // The circle layer shows only cluster features, and the single layer's filter is the exact
        // negation, so each feature is drawn by one of the two layers and never by both.
        assertEquals("[has, point_count]", style.getLayer("cluster_circle_" + n).getFilter().toString());
        assertEquals("[get, point_count_abbreviated]",
                style.getLayer("cluster_text_" + n).getProperty("text-field").getValue().toString());
        assertEquals("[!, [has, point_count]]", style.getLayer("cluster_single_" + n).getFilter().toString());
        assertNotNull(style.getImage("cluster_single_icon_" + n));

        // Adding an item after construction rewrites the source's feature collection, so the count
        // goes from 2 to 3.
        overlay.addClusterItem(item(22.7, 114.2));
        assertEquals(3, style.<GeoJsonSource>getSourceAs("cluster_source_" + n).getFeatureCollection().features().size());

        // onDestroy must remove the source, all three layers and the icon image; later lookups by
        // the same suffix return null.
        overlay.onDestroy();
        assertNull(style.getSource("cluster_source_" + n));
        assertNull(style.getLayer("cluster_circle_" + n));
        assertNull(style.getLayer("cluster_text_" + n));
        assertNull(style.getLayer("cluster_single_" + n));
        assertNull(style.getImage("cluster_single_icon_" + n));
    }

    @Test
    public void clickOnALonePointReportsCountOneAndItsPosition() {
        ClusterOverlay overlay = new ClusterOverlay(controller,
                Arrays.asList(item(22.5, 114), item(22.6, 114.1)), 100, app);
        List<Object[]> clicks = new ArrayList<>();
        overlay.setOnClusterClickListener((marker, items, count, position) -> clicks.add(new Object[]{count, position}));
        // With the camera centred between the two points at zoom 14, the click on the second point
        // is expected to resolve to a lone item with count 1, not to a cluster.
        controller.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.55, 114.05), 14));

        assertTrue(click(22.6, 114.1));
        assertEquals(1, clicks.size());
        assertEquals(1, clicks.get(0)[0]);
        assertEquals(new LatLng(22.6, 114.1), clicks.get(0)[1]);

        assertFalse(click(30, 120));
        overlay.onDestroy();
        // After onDestroy the click that hit before is not consumed and the listener is not called
        // again, so destroy also detaches click handling.
        assertFalse(click(22.6, 114.1));
        assertEquals(1, clicks.size());
    }

    @Test
    public void styleOptionsApplyOnRebuild() {
        ClusterOverlay overlay = new ClusterOverlay(controller, Arrays.asList(item(22.5, 114)), 60, app);
        String n = suffix();
        Bitmap icon = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        overlay.setClusterStyleOptions(new ClusterStyleOptions()
                .circleColorStops(Arrays.asList(new ClusterColorStop(0, 0xFF0000FF),
                        new ClusterColorStop(10, 0xFF00FF00), new ClusterColorStop(50, 0xFFFF0000)))
                .singleMarkerOptions(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(icon)).anchor(0, 0)));
        // The options are asserted only after updateClusters, because they take effect when the
        // layers are rebuilt.
        overlay.updateClusters();

        // The first stop becomes the default colour and later stops become thresholds on
        // point_count; for example, a cluster of 12 gets the second colour and one of 50 or more
        // gets the third.
        Expression expected = Expression.step(Expression.get("point_count"), Expression.color(0xFF0000FF),
                Expression.stop(10, Expression.color(0xFF00FF00)), Expression.stop(50, Expression.color(0xFFFF0000)));
        assertEquals(expected.toString(),
                style.getLayer("cluster_circle_" + n).getProperty("circle-color").getValue().toString());
        // The exact Bitmap given to the descriptor is registered as the style image, not a copy.
        assertSame(icon, style.getImage("cluster_single_icon_" + n));
        // An anchor of (0, 0) is mapped to the symbol anchor "top-left".
        assertEquals("top-left", style.getLayer("cluster_single_" + n).getProperty("icon-anchor").getValue());
    }
}
