package com.melravan.api.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

    @Test
    public void xmlAttributesReachTheOptions() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.cameraTargetLat, "22.5")
                .addAttribute(R.attr.cameraTargetLng, "114.0")
                .addAttribute(R.attr.cameraZoom, "12")
                .addAttribute(R.attr.zoomControlsEnabled, "false")
                .build();
        MapView view = new MapView(RuntimeEnvironment.getApplication(), attrs);
        MapOptions options = view.getMapOptionsInternal();
        assertEquals(22.5, options.getCamera().target.latitude, 1e-6);
        assertEquals(114.0, options.getCamera().target.longitude, 1e-6);
        assertEquals(12f, options.getCamera().zoom, 0f);
        assertFalse(options.isZoomControlsEnabled());

        view.onCreate(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12.0, view.getMap().getMapLibreMap().getCameraPosition().zoom, 1e-6);
    }
}
