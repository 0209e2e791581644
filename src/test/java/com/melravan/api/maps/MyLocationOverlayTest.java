/*
 * Drives the my-location overlay of a real map view through its life cycle: a fix given before the
 * style exists, then restyling, a second fix, hiding and removal. The helpers read back what the
 * overlay wrote into the MapLibre style, namely the dot source's point and layer properties, so
 * each check is on drawn state rather than on the overlay's own fields.
 */
package com.melravan.api.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import com.melravan.api.maps.model.MyLocationStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.maplibre.android.maps.Style;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.geojson.Point;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyLocationOverlayTest {

    private static Location fix(double lat, double lng) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    private static Point dot(Style style) {
        GeoJsonSource source = (GeoJsonSource) style.getSource("src_myloc-dot");
        return (Point) source.getFeatureCollection().features().get(0).geometry();
    }

    private static Object property(Style style, String layer, String name) {
        return style.getLayer(layer).getProperty(name).getValue();
    }

    @Test
    public void locationIsShiftedToGcj02InChinaAndDrawnWithStyleAndBearing() {
        MapView view = new MapView(RuntimeEnvironment.getApplication());
        view.onCreate(null);
        Location shenzhen = fix(22.54, 114.06);
        shenzhen.setAccuracy(50f);
        shenzhen.setBearing(30f);
        // The style is still null inside this callback, so this fix arrives before the style loads
        // and must still be drawn once the looper is idled and the style is ready.
        view.getMapLibreMapView().getMapAsync(map -> {
            assertNull(map.getStyle());
            view.getMap().getMyLocationOverlay().setCentAndRadius(shenzhen);
        });
        shadowOf(Looper.getMainLooper()).idle();
        MyLocationOverlay overlay = view.getMap().getMyLocationOverlay();
        Style style = view.getMap().getMapLibreMap().getStyle();
        Point p = dot(style);
        float[] metres = new float[1];
        Location.distanceBetween(22.54, 114.06, p.latitude(), p.longitude(), metres);
        // A Shenzhen fix is shifted to GCJ-02, which moves the dot south and east by between 100
        // and 1000 metres from the raw position.
        assertTrue(p.latitude() < 22.54 && p.longitude() > 114.06);
        assertTrue(metres[0] > 100 && metres[0] < 1000);
        assertEquals(30f, property(style, "layer_myloc-dot", "icon-rotate"));
        assertEquals(0x440000FF, property(style, "fill_myloc-accuracy", "fill-color"));

        overlay.setStyle(new MyLocationStyle().radiusFillColor(0x22FF0000));
        overlay.setBearing(90f);
        assertEquals(0x22FF0000, property(style, "fill_myloc-accuracy", "fill-color"));
        assertEquals(90f, property(style, "layer_myloc-dot", "icon-rotate"));

        // A Paris fix is drawn unshifted to within 1e-12 degrees. Having no accuracy, it removes
        // the accuracy fill layer; having no bearing, it keeps the earlier 90 degrees.
        overlay.setCentAndRadius(fix(48.8566, 2.3522));
        assertEquals(48.8566, dot(style).latitude(), 1e-12);
        assertEquals(2.3522, dot(style).longitude(), 1e-12);
        assertNull(style.getLayer("fill_myloc-accuracy"));
        assertEquals(90f, property(style, "layer_myloc-dot", "icon-rotate"));

        overlay.setVisible(false);
        assertEquals("none", property(style, "layer_myloc-dot", "visibility"));
        // Removal deletes the dot icon image from the style as well as the layers.
        overlay.remove();
        assertNull(style.getImage("img_myloc-dot"));
    }
}
