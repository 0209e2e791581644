/*
 * Builds a 1080×1920 MapView whose options start the camera at (22.5, 114.0), zoom 10, and checks
 * that each kind of CameraUpdateFactory update sent through MapController lands on the MapLibre
 * engine camera. The first test covers zoom and position updates through both moveCamera and
 * animateCamera. The second covers pixel scrolling and bounds fitting, which depend on the
 * laid-out size. Once the main looper has been idled, each assertion reads the engine camera
 * straight after the call returns, so both moveCamera and animateCamera are expected to take
 * effect before they return.
 */
package com.melravan.api.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.melravan.api.maps.model.CameraPosition;
import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.LatLngBounds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    private MapController controller;

    @Before
    public void setUp() {
        MapView view = new MapView(RuntimeEnvironment.getApplication(), new MapOptions()
                .camera(new CameraPosition(new LatLng(22.5, 114.0), 10f, 0f, 0f)));
        view.onCreate(null);
        // Measure and layout give the map a real viewport, which pixel scrolling and bounds
        // fitting need in order to turn pixels into coordinates.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        controller = view.getMap();
    }

    /**
     * Reads the engine's camera, not the wrapper's, so each assertion checks what MapLibre
     * actually holds.
     */
    private org.maplibre.android.camera.CameraPosition camera() {
        return controller.getMapLibreMap().getCameraPosition();
    }

    @Test
    public void zoomAndPositionUpdatesMoveTheEngineCamera() {
        controller.moveCamera(CameraUpdateFactory.zoomTo(12f));
        // Lets queued main-looper work run before the first read; the later updates are asserted
        // without idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12.0, camera().zoom, 1e-6);

        // Zoom steps from 12: zoomIn gives 13, zoomOut gives 12 again, and zoomBy(2.5) gives 14.5.
        controller.moveCamera(CameraUpdateFactory.zoomIn());
        assertEquals(13.0, camera().zoom, 1e-6);
        controller.animateCamera(CameraUpdateFactory.zoomOut());
        assertEquals(12.0, camera().zoom, 1e-6);
        controller.animateCamera(CameraUpdateFactory.zoomBy(2.5f));
        assertEquals(14.5, camera().zoom, 1e-6);

        // newLatLng moves only the target, so the zoom stays at 14.5.
        controller.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(22.6, 114.1)));
        assertEquals(22.6, camera().target.getLatitude(), 1e-9);
        assertEquals(114.1, camera().target.getLongitude(), 1e-9);
        assertEquals(14.5, camera().zoom, 1e-6);

        controller.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(22.7, 114.2), 8f));
        assertEquals(22.7, camera().target.getLatitude(), 1e-9);
        assertEquals(8.0, camera().zoom, 1e-6);

        controller.moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(new LatLng(22.5, 114.0), 16f, 20f, 90f)));
        // The wrapper position (zoom 16, tilt 20, bearing 90) must equal the engine position built
        // with the same field order.
        assertEquals(new org.maplibre.android.camera.CameraPosition(
                new org.maplibre.android.geometry.LatLng(22.5, 114.0), 16, 20, 90), camera());
    }

    @Test
    public void scrollAndBoundsUpdatesMoveTheEngineCamera() {
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling 100 px right moves the target east, so longitude rises above 114.0 while
        // latitude stays at 22.5.
        controller.moveCamera(CameraUpdateFactory.scrollBy(100, 0));
        assertTrue(camera().target.getLongitude() > 114.0);
        assertEquals(22.5, camera().target.getLatitude(), 1e-9);
        // Screen y grows downward, so scrolling 100 px down moves the target south.
        controller.moveCamera(CameraUpdateFactory.scrollBy(0, 100));
        assertTrue(camera().target.getLatitude() < 22.5);

        LatLngBounds bounds = new LatLngBounds(new LatLng(22.4, 113.8), new LatLng(22.8, 114.4));
        // With 50 px padding the visible region must contain the whole box, and its centre
        // longitude is the midpoint (113.8 + 114.4) / 2 = 114.1.
        controller.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
        assertTrue(LatLngBounds.fromMapLibre(controller.getMapLibreMap().getProjection()
                .getVisibleRegion().latLngBounds).contains(bounds));
        assertEquals(114.1, camera().target.getLongitude(), 1e-6);
        // Latitude is kept rather than asserted, because the Mercator centre of 22.4 to 22.8 need
        // not be 22.6.
        double centred = camera().target.getLatitude();

        // An inset of 400 px on one vertical side only shifts the camera target north of the
        // centred fit, while the horizontal centre stays at 114.1.
        controller.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, 0, 0, 400, 0));
        assertTrue(camera().target.getLatitude() > centred);
        assertEquals(114.1, camera().target.getLongitude(), 1e-6);
    }
}
