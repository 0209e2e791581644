/*
 * Covers a marker's life on a loaded style: each marker owns a SymbolLayer named layer_ plus its
 * id, a GeoJSON source src_ plus its id, and an image img_ plus its id. Its info window is a child
 * view added to the MapLibre map view. The tests follow the default and adapter-built windows,
 * click handling, timed icon animation and its stop when hidden, z-order lifting, and removal of
 * every piece. Frame timing is driven by advancing the main looper by exact durations.
 */
package com.melravan.api.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melravan.api.maps.model.BitmapDescriptor;
import com.melravan.api.maps.model.BitmapDescriptorFactory;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.Marker;
import com.melravan.api.maps.model.MarkerOptions;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.maplibre.android.maps.Style;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.layers.SymbolLayer;
import org.maplibre.android.style.sources.GeoJsonSource;
import org.maplibre.geojson.Point;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarkerTest {
    private MapController controller;
    private Style style;
    private ViewGroup mapView;

    @Before
    public void setUp() {
        MapView view = new MapView(RuntimeEnvironment.getApplication());
        view.onCreate(null);
        controller = view.getMap();
        // Idling lets the style finish loading; every test needs a non-null style for adding
        // layers and sources.
        shadowOf(Looper.getMainLooper()).idle();
        style = controller.getMapLibreMap().getStyle();
        mapView = controller.getMapLibreMapView();
        assertNotNull(style);
    }

    private MarkerOptions options() {
        return new MarkerOptions().position(new LatLng(22.5, 114.0)).title("Shop").snippet("Open");
    }

    private static Bitmap bitmap(int size) {
        return Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void markerIsDrawnAndItsInfoWindowOpensAndClosesOnClick() {
        Marker marker = controller.addMarker(options());
        Layer layer = style.getLayer("layer_" + marker.getId());
        assertTrue(layer instanceof SymbolLayer);
        // The layer draws the marker's own image by name, so the layer and the image stay paired
        // by id.
        assertEquals("img_" + marker.getId(), layer.getProperty("icon-image").getValue());
        // GeoJSON stores longitude first, so the coordinates are checked by name, not by position.
        Point point = (Point) style.<GeoJsonSource>getSourceAs("src_" + marker.getId())
                .getFeatureCollection().features().get(0).geometry();
        assertEquals(114.0, point.longitude(), 1e-9);
        assertEquals(22.5, point.latitude(), 1e-9);

        List<Marker> clicked = new ArrayList<>();
        controller.setOnInfoWindowClickListener(clicked::add);
        // The child count taken beforehand locates the info window as the next child added.
        int children = mapView.getChildCount();
        marker.showInfoWindow();
        assertTrue(marker.isInfoWindowShown());
        assertEquals(children + 1, mapView.getChildCount());
        // The default window is a ViewGroup with the title in child 0 and the snippet in child 1.
        ViewGroup bubble = (ViewGroup) mapView.getChildAt(children);
        assertEquals("Shop", ((TextView) bubble.getChildAt(0)).getText().toString());
        assertEquals("Open", ((TextView) bubble.getChildAt(1)).getText().toString());

        // Clicking the window notifies the listener with the marker, then closes the window and
        // removes its view.
        bubble.performClick();
        assertEquals(1, clicked.size());
        assertEquals(marker, clicked.get(0));
        assertFalse(marker.isInfoWindowShown());
        assertEquals(children, mapView.getChildCount());
    }

    @Test
    public void infoWindowComesFromTheAdapterAndNeedsSomeContent() {
        TextView window = new TextView(RuntimeEnvironment.getApplication());
        TextView contents = new TextView(RuntimeEnvironment.getApplication());
        // An array lets the test change what the adapter returns after it has been registered.
        View[] fromAdapter = {window};
        controller.setInfoWindowAdapter(new MapController.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return fromAdapter[0];
            }

            @Override
            public View getInfoContents(Marker marker) {
                return contents;
            }
        });
        Marker marker = controller.addMarker(options());
        int children = mapView.getChildCount();
        marker.showInfoWindow();
        // A view from getInfoWindow is added as it is, with no wrapper.
        assertSame(window, mapView.getChildAt(children));

        fromAdapter[0] = null;
        marker.showInfoWindow();
        // The count is still one higher, so showing again replaced the earlier window rather than
        // adding a second.
        assertEquals(children + 1, mapView.getChildCount());
        // When getInfoWindow gives null, the getInfoContents view is wrapped as the first child of
        // a container.
        assertSame(contents, ((ViewGroup) mapView.getChildAt(children)).getChildAt(0));

        controller.setInfoWindowAdapter(null);
        Marker bare = controller.addMarker(new MarkerOptions().position(new LatLng(22.6, 114.1)));
        marker.hideInfoWindow();
        // A marker with no title, no snippet and no adapter gets no window at all.
        bare.showInfoWindow();
        assertFalse(bare.isInfoWindowShown());
        assertEquals(children, mapView.getChildCount());
    }

    @Test
    public void iconsAnimateWithThePeriodAndStopWhenHidden() {
        ArrayList<BitmapDescriptor> icons = new ArrayList<>();
        Bitmap first = bitmap(10), second = bitmap(12);
        icons.add(BitmapDescriptorFactory.fromBitmap(first));
        icons.add(BitmapDescriptorFactory.fromBitmap(second));
        // A period of 100 ms per frame cycles through the two icons.
        Marker marker = controller.addMarker(options().icons(icons).period(100));
        String image = "img_" + marker.getId();
        assertSame(first, style.getImage(image));

        // At 99 ms the first frame remains; 1 ms more reaches 100 ms and switches frames; another
        // 100 ms wraps back to the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
        assertSame(first, style.getImage(image));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertSame(second, style.getImage(image));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertSame(first, style.getImage(image));

        // If hiding did not stop the animation, 500 ms would give 5 switches and end on the second
        // frame; the first frame staying shows it stopped.
        marker.setVisible(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertSame(first, style.getImage(image));
        assertEquals("none", style.getLayer("layer_" + marker.getId()).getVisibility().getValue());

        Bitmap still = bitmap(14);
        // setIcon replaces the image under the same name at once, even while the marker is hidden.
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(still));
        assertSame(still, style.getImage(image));
    }

    @Test
    public void setToTopLiftsTheMarkerAboveTheHighestOne() {
        Marker low = controller.addMarker(options().zIndex(1));
        Marker high = controller.addMarker(options().zIndex(3));
        low.setToTop();
        // The highest z-index is 3, so setToTop gives 3 + 1 = 4.
        assertEquals(4f, low.getZIndex(), 0f);
        List<Layer> layers = style.getLayers();
        // The lifted marker's layer moves to the end of the style's list, the top of the drawing
        // order.
        assertEquals("layer_" + low.getId(), layers.get(layers.size() - 1).getId());
        assertEquals(3f, high.getZIndex(), 0f);
    }

    @Test
    public void removeTakesLayerSourceImageWindowAndAnimationAway() {
        ArrayList<BitmapDescriptor> icons = new ArrayList<>();
        icons.add(BitmapDescriptorFactory.fromBitmap(bitmap(10)));
        icons.add(BitmapDescriptorFactory.fromBitmap(bitmap(12)));
        Marker marker = controller.addMarker(options().icons(icons));
        int children = mapView.getChildCount();
        // The window is shown so that remove must also take its view away.
        marker.showInfoWindow();

        marker.remove();
        // Advancing 200 ms lets queued frame callbacks run; none may recreate the removed image.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Reordering after removal must not bring the deleted layer back.
        controller.reorderAllByZIndex();
        assertNull(style.getLayer("layer_" + marker.getId()));
        assertNull(style.getSource("src_" + marker.getId()));
        assertNull(style.getImage("img_" + marker.getId()));
        assertEquals(children, mapView.getChildCount());
    }
}
