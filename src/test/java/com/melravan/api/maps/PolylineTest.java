/*
 * Exercises a Polyline wrapper around a PolylineImpl that setUp adds to a real map, covering
 * points, styling, geodesic interpolation, multi-line geometry, nearest-point lookup and textures.
 * Each check reads the "src_" GeoJSON source and the "layer_" line layer named from the polyline
 * id. setUp idles the main looper before building the impl so the style exists, and gives the impl
 * its controller before adding it.
 */
package com.melravan.api.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.melravan.api.maps.model.BitmapDescriptorFactory;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.Polyline;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.maplibre.android.maps.Style;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.geojson.Geometry;
import org.maplibre.geojson.LineString;
import org.maplibre.geojson.MultiLineString;
import org.maplibre.geojson.Point;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PolylineTest {
    private Style style;
    private Polyline polyline;
    private String id;

    @Before
    public void setUp() {
        MapView view = new MapView(RuntimeEnvironment.getApplication());
        view.onCreate(null);
        MapController controller = view.getMap();
        shadowOf(Looper.getMainLooper()).idle();
        style = controller.getMapLibreMap().getStyle();
        // Two points along the equator, with colour 0xFF112233 and width 6; the first and last
        // tests read these back as the line's starting style.
        PolylineImpl impl = new PolylineImpl(Arrays.asList(ll(0, 0), ll(0, 2)), 0xFF112233, 6);
        impl.setMapController(controller);
        impl.addToMap(controller.getMapLibreMap(), controller.getMapLibreMapView());
        polyline = new Polyline(impl);
        id = polyline.getId();
    }

    private static LatLng ll(double lat, double lng) {
        return new LatLng(lat, lng);
    }

    private static void assertNear(LatLng expected, LatLng actual) {
        assertEquals(expected.latitude, actual.latitude, 1e-4);
        assertEquals(expected.longitude, actual.longitude, 1e-4);
    }

    private Geometry geometry() {
        return style.<GeoJsonSource>getSourceAs("src_" + id).getFeatureCollection().features().get(0).geometry();
    }

    private Layer layer() {
        return style.getLayer("layer_" + id);
    }

    @Test
    public void pointsStyleAndRemoveReachTheLineLayer() {
        assertEquals(0xFF112233, layer().getProperty("line-color").getValue());
        assertEquals(6f, layer().getProperty("line-width").getValue());
        polyline.addPoint(ll(1, 2));
        assertEquals(3, ((LineString) geometry()).coordinates().size());
        assertEquals(3, polyline.getPoints().size());

        // Dotted mode adds a dash array, and transparency 0.25 becomes opacity 0.75. Turning
        // dotted mode off removes the dash property rather than resetting it.
        polyline.setDottedLine(true);
        polyline.setTransparency(0.25f);
        polyline.setVisible(false);
        assertNotNull(layer().getProperty("line-dasharray"));
        assertEquals(0.75f, layer().getProperty("line-opacity").getValue());
        assertEquals("none", layer().getVisibility().getValue());
        polyline.setDottedLine(false);
        assertNull(layer().getProperty("line-dasharray"));

        // A setter called after remove must neither throw nor recreate the layer or the source.
        polyline.remove();
        polyline.setColor(0xFF000000);
        assertNull(layer());
        assertNull(style.getSource("src_" + id));
    }

    @Test
    public void geodesicLineFollowsTheGreatCircle() {
        // The two points lie on latitude 45, 89 degrees apart. Geodesic mode replaces the segment
        // with 61 points, and the middle one, index 30, has longitude 44.5 but latitude 54.5016
        // because the great circle bows toward the pole. The nearest-point query snaps to that
        // curved middle, not to the straight chord.
        polyline.setPoints(Arrays.asList(ll(45, 0), ll(45, 89)));
        polyline.setGeodesic(true);
        List<Point> points = ((LineString) geometry()).coordinates();
        assertEquals(61, points.size());
        assertEquals(54.5016, points.get(30).latitude(), 1e-4);
        assertEquals(44.5, points.get(30).longitude(), 1e-9);
        assertEquals(89, points.get(60).longitude(), 1e-9);
        assertNear(ll(54.5016, 44.5), polyline.getNearestLatLng(ll(60, 44.5)));
    }

    @Test
    public void multiLinesAreOneSourceUntilPointsAreSetAgain() {
        // Two lines set together become one MultiLineString in the same source. The nearest-point
        // lookup searches every line, so (1.2, 0.5) snaps to (1, 0.5) on the second line.
        polyline.setMultiLine(Arrays.asList(Arrays.asList(ll(0, 0), ll(0, 1)), Arrays.asList(ll(1, 0), ll(1, 1))));
        assertEquals(2, ((MultiLineString) geometry()).coordinates().size());
        assertNear(ll(1, 0.5), polyline.getNearestLatLng(ll(1.2, 0.5)));

        // Integer pairs are longitude then latitude in millionths of a degree: {114100000,
        // 22600000} becomes lng 114.1, lat 22.6. The new set replaces the earlier lines.
        polyline.setGeoMultiLine(Arrays.asList(Arrays.asList(new int[]{114000000, 22500000}, new int[]{114100000, 22600000})));
        List<List<Point>> lines = ((MultiLineString) geometry()).coordinates();
        assertEquals(1, lines.size());
        assertEquals(114.1, lines.get(0).get(1).longitude(), 1e-9);
        assertEquals(22.6, lines.get(0).get(1).latitude(), 1e-9);

        // setPoints goes back to a single LineString. A query beyond the last point clamps to that
        // end point, (0, 2).
        polyline.setPoints(Arrays.asList(ll(0, 0), ll(0, 2)));
        assertEquals(2, ((LineString) geometry()).coordinates().size());
        assertNear(ll(0, 1), polyline.getNearestLatLng(ll(0.5, 1)));
        assertNear(ll(0, 2), polyline.getNearestLatLng(ll(0, 3)));
    }

    @Test
    public void textureReplacesTheColourWhileOn() {
        Bitmap texture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The texture is stored as image "tex_" plus the id and used as line-pattern, and
        // line-color is removed while the texture is on. Turning texture use off drops both the
        // pattern and the image; turning it on restores the pattern, and clearing the texture
        // brings back the original colour.
        polyline.setCustomTexture(BitmapDescriptorFactory.fromBitmap(texture));
        assertEquals("tex_" + id, layer().getProperty("line-pattern").getValue());
        assertNull(layer().getProperty("line-color"));
        assertEquals(texture, style.getImage("tex_" + id));

        polyline.setUseTexture(false);
        assertNull(layer().getProperty("line-pattern"));
        assertNull(style.getImage("tex_" + id));
        polyline.setUseTexture(true);
        assertEquals("tex_" + id, layer().getProperty("line-pattern").getValue());
        polyline.setCustomTexture(null);
        assertEquals(0xFF112233, layer().getProperty("line-color").getValue());
    }
}
