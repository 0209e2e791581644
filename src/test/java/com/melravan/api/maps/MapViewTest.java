/*
 * Exercises the ways a map is created and configured: XML attributes, options passed in code,
 * saved-state restore, texture views, both kinds of fragment, and a MapOptions parcel round trip
 * into MapLibreMapOptions. Most tests go through becomesReady, which registers a ready action and
 * idles the main looper, then check the loaded style URI and the engine camera. The fragment tests
 * share a zoom-11 options builder and one assertion helper, so both fragment types are held to the
 * same checks.
 */
package com.melravan.api.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.melravan.api.maps.model.CameraPosition;
import com.melravan.api.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.maplibre.android.maps.MapLibreMapOptions;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

    /**
     * Shares the style host of the night URL that MapsInitializerTest expects from the
     * configuration file, with the day style name in its place.
     */
    private static final String DAY_STYLE = "https://styles.test/allvector_day.json";

    private static boolean becomesReady(MapController controller) {
        // A one-element array lets the lambda set a flag, since a lambda cannot assign a local
        // variable.
        boolean[] ready = {false};
        controller.addOnReadyAction(() -> ready[0] = true);
        // The ready action can only fire once queued main-looper work has run, so false after
        // idling means the map never became ready.
        shadowOf(Looper.getMainLooper()).idle();
        return ready[0];
    }

    private static MapOptions zoomElevenOptions() {
        return new MapOptions().camera(new CameraPosition(new LatLng(22.5, 114.0), 11f, 0f, 0f));
    }

    /** A fragment's map: ready with the day style, the options' camera and texture mode. */
    private static void assertReadyInTextureModeAtZoomEleven(MapController controller) {
        assertTrue(becomesReady(controller));
        assertEquals(DAY_STYLE, controller.getMapLibreMap().getStyle().getUri());
        assertEquals(11.0, controller.getMapLibreMap().getCameraPosition().zoom, 1e-6);
        assertTrue(controller.getMapLibreMapView().getMapOptions().getTextureMode());
    }

    @Test
    public void xmlAttributesReachTheOptions() {
        // Attribute values are strings; the view must parse them into numbers and booleans when it
        // builds its options.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cameraTargetLat, "22.5")
                .addAttribute(R.attr.cameraTargetLng, "114.0")
                .addAttribute(R.attr.cameraZoom, "12")
                .addAttribute(R.attr.zoomControlsEnabled, "false")
                .build();
        MapView view = new MapView(RuntimeEnvironment.getApplication(), attrs);
        // The options are read before onCreate, so parsing happens in the constructor.
        MapOptions options = view.getMapOptionsInternal();
        assertEquals(22.5, options.getCamera().target.latitude, 1e-6);
        assertEquals(114.0, options.getCamera().target.longitude, 1e-6);
        assertEquals(12f, options.getCamera().zoom, 0f);
        assertFalse(options.isZoomControlsEnabled());

        view.onCreate(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12.0, view.getMap().getMapLibreMap().getCameraPosition().zoom, 1e-6);
        // The false zoomControlsEnabled attribute must hide the controller's zoom controls
        // entirely.
        assertEquals(View.GONE, view.getMap().zoomControls.getVisibility());
    }

    @Test
    public void codeMapViewGetsReadyWithStyleAndKeepsCameraAcrossSavedState() {
        Context context = RuntimeEnvironment.getApplication();
        MapView view = new MapView(context, new MapOptions());
        // No controller exists until onCreate, so callers must not use getMap before that.
        assertNull(view.getMap());
        view.onCreate(null);
        view.onStart();
        view.onResume();
        MapController controller = view.getMap();
        assertTrue(becomesReady(controller));
        assertEquals(DAY_STYLE, controller.getMapLibreMap().getStyle().getUri());

        // Zoom 9 differs from the default camera, so a restored zoom of 9 can only come from the
        // Bundle.
        controller.moveCamera(CameraUpdateFactory.zoomTo(9f));
        Bundle state = new Bundle();
        view.onSaveInstanceState(state);
        // The restored view gets no options, so its camera can come only from the saved state
        // passed to onCreate.
        MapView restored = new MapView(context);
        restored.onCreate(state);
        assertTrue(becomesReady(restored.getMap()));
        assertEquals(9.0, restored.getMap().getMapLibreMap().getCameraPosition().zoom, 1e-6);
    }

    @Test
    public void textureMapViewGetsReadyInTextureMode() {
        // The options leave textureMode unset, so the true value checked below must come from the
        // view type.
        TextureMapView view = new TextureMapView(RuntimeEnvironment.getApplication(), new MapOptions());
        view.onCreate(null);
        assertTrue(becomesReady(view.getMap()));
        assertEquals(DAY_STYLE, view.getMap().getMapLibreMap().getStyle().getUri());
        assertTrue(view.getMapLibreMapView().getMapOptions().getTextureMode());
    }

    @Test
    public void textureMapFragmentGetsReadyInAnActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextureMapFragment fragment = TextureMapFragment.newInstance(zoomElevenOptions());
        // commitNow attaches the fragment before returning, so its map exists when the helper
        // runs.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertReadyInTextureModeAtZoomEleven(fragment.getMap());
    }

    @Test
    public void textureSupportMapFragmentGetsReadyInAFragmentActivity() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Support-library version of the same check, through the AndroidX fragment manager.
        TextureSupportMapFragment fragment = TextureSupportMapFragment.newInstance(zoomElevenOptions());
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        assertReadyInTextureModeAtZoomEleven(fragment.getMap());
    }

    @Test
    public void optionsSurviveAParcelAndReachTheEngine() {
        // Flags alternate between true and false, so each one must be carried across individually
        // rather than left at a default.
        MapOptions options = new MapOptions()
                .compassEnabled(false).rotateGesturesEnabled(true).scrollGesturesEnabled(false)
                .zoomControlsEnabled(true).zoomGesturesEnabled(false).tiltGesturesEnabled(true)
                .camera(new CameraPosition(new LatLng(22.5, 114.0), 11f, 30f, 45f))
                .zOrderOnTop(false).textureMode(true);
        Parcel parcel = Parcel.obtain();
        options.writeToParcel(parcel, 0);
        // Rewinding to 0 is needed; otherwise reading would start after the data just written.
        parcel.setDataPosition(0);
        MapOptions copy = MapOptions.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Zoom controls are checked on the copy itself, because the engine assertions below do not
        // cover them.
        assertTrue(copy.isZoomControlsEnabled());

        MapLibreMapOptions engine = copy.toMapLibreOptions();
        assertFalse(engine.getCompassEnabled());
        assertTrue(engine.getRotateGesturesEnabled());
        assertFalse(engine.getScrollGesturesEnabled());
        assertFalse(engine.getZoomGesturesEnabled());
        assertTrue(engine.getTiltGesturesEnabled());
        // zOrderOnTop(false) is expected to become the engine's render-surface-on-top flag.
        assertFalse(engine.getRenderSurfaceOnTop());
        assertTrue(engine.getTextureMode());
        // Zoom 11, tilt 30 and bearing 45 must reach the engine camera in that field order.
        assertEquals(new org.maplibre.android.camera.CameraPosition(
                new org.maplibre.android.geometry.LatLng(22.5, 114.0), 11, 30, 45), engine.getCamera());
    }
}
