/*
 * Checks the UiSettings facade and the controller's zoom, my-location and scale controls on a map
 * whose camera starts at (22.5, 114), zoom 12. setUp does not idle the main looper, so settings
 * made before a test's first idle show whether values set before the map is ready are kept and
 * applied once it is. Every test idles before reading engine state or clicking controls.
 */
package com.melravan.api.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melravan.api.maps.model.CameraPosition;
import com.melravan.api.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UiSettingsTest {

    private MapController controller;

    @Before
    public void setUp() {
        MapView view = new MapView(RuntimeEnvironment.getApplication(), new MapOptions()
                .camera(new CameraPosition(new LatLng(22.5, 114.0), 12f, 0f, 0f)));
        view.onCreate(null);
        controller = view.getMap();
    }

    private org.maplibre.android.maps.UiSettings engine() {
        return controller.getMapLibreMap().getUiSettings();
    }

    private double zoom() {
        return controller.getMapLibreMap().getCameraPosition().zoom;
    }

    @Test
    public void flagsReachTheEngineBeforeAndAfterReady() {
        // These settings are made before the map is ready. After idling the engine must hold them,
        // unset flags such as zoom gestures keep their defaults, the logo is off, and attribution
        // follows the explicit true.
        UiSettings ui = controller.getUiSettings();
        ui.setCompassEnabled(false);
        ui.setScrollGesturesEnabled(false);
        ui.setFocalPoint(new PointF(10, 20));
        ui.setAttributionEnabled(true);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(engine().isCompassEnabled());
        assertFalse(engine().isScrollGesturesEnabled());
        assertTrue(engine().isZoomGesturesEnabled());
        assertEquals(new PointF(10, 20), engine().getFocalPoint());
        assertFalse(engine().isLogoEnabled());
        assertTrue(engine().isAttributionEnabled());

        // Once the map is ready, setters write through to the engine immediately, without another
        // idle.
        ui.setLogoEnabled(true);
        ui.setRotateGesturesEnabled(false);
        ui.setTiltGesturesEnabled(false);
        assertTrue(engine().isLogoEnabled());
        assertTrue(engine().isAttributionEnabled());
        assertFalse(engine().isRotateGesturesEnabled());
        assertFalse(engine().isTiltGesturesEnabled());
        assertTrue(ui.isZoomGesturesEnabled());
    }

    @Test
    public void zoomControlButtonsZoomTheMap() {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, controller.zoomControls.getVisibility());
        // The first child holds the buttons: child 0 zooms in one level (12 to 13) and child 1
        // zooms out, so two clicks bring the zoom to 11.
        ViewGroup buttons = (ViewGroup) controller.zoomControls.getChildAt(0);
        buttons.getChildAt(0).performClick();
        assertEquals(13.0, zoom(), 1e-6);
        buttons.getChildAt(1).performClick();
        buttons.getChildAt(1).performClick();
        assertEquals(11.0, zoom(), 1e-6);

        controller.getUiSettings().setZoomControlsEnabled(false);
        assertEquals(View.GONE, controller.zoomControls.getVisibility());
    }

    @Test
    public void locationButtonMovesToTheShiftedLocation() {
        shadowOf(Looper.getMainLooper()).idle();
        // With no fix yet, a click leaves the camera on its starting target at latitude 22.5.
        controller.getUiSettings().setMyLocationButtonEnabled(true);
        assertEquals(View.VISIBLE, controller.locationButton.getVisibility());
        View button = controller.locationButton.getChildAt(0);
        button.performClick();
        assertEquals(22.5, controller.getMapLibreMap().getCameraPosition().target.getLatitude(), 1e-9);

        Location fix = new Location("gps");
        fix.setLatitude(22.54);
        fix.setLongitude(114.06);
        // With a fix, the button centres the camera on the GCJ-02 shifted position, which here
        // differs from the raw fix by more than 0.001 degrees.
        controller.getMyLocationOverlay().setCentAndRadius(fix);
        button.performClick();
        LatLng shifted = GcjCoordConverter.wgs84ToGcj02(22.54, 114.06);
        org.maplibre.android.geometry.LatLng target = controller.getMapLibreMap().getCameraPosition().target;
        assertEquals(shifted.latitude, target.getLatitude(), 1e-9);
        assertEquals(shifted.longitude, target.getLongitude(), 1e-9);
        assertTrue(Math.abs(target.getLatitude() - 22.54) > 1e-3);
    }

    @Test
    public void scaleBarShowsHidesAndFollowsTheZoom() {
        shadowOf(Looper.getMainLooper()).idle();
        UiSettings ui = controller.getUiSettings();
        // At zoom 12 near latitude 22.5 the label reads "1 km". Zooming in one level halves the
        // distance each pixel covers, so the label updates with the camera to "500 m".
        ui.setScaleControlsEnabled(true);
        assertEquals(View.VISIBLE, controller.scaleControls.getVisibility());
        TextView label = (TextView) ((ViewGroup) controller.scaleControls.getChildAt(0)).getChildAt(0);
        assertEquals("1 km", label.getText().toString());

        controller.animateCamera(CameraUpdateFactory.zoomIn());
        assertEquals("500 m", label.getText().toString());

        ui.setScaleControlsEnabled(false);
        assertEquals(View.GONE, controller.scaleControls.getVisibility());
    }
}
