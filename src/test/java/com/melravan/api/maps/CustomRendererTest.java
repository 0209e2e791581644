/*
 * Checks that MapController turns each distinct CustomRenderer into a MapLibre CustomLayer, and
 * that the layer's host forwards render parameters and lifecycle calls to the renderer. A Recorder
 * logs every callback and throws from onRender. The rest of the test runs only if the host
 * contains that fault. Adding the same renderer twice must produce one layer and one init.
 * Removing a renderer, or clearing them all, must drop its layer and end with deinit.
 */
package com.melravan.api.maps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.maplibre.android.maps.Style;
import org.maplibre.android.style.layers.CustomLayer;
import org.maplibre.android.style.layers.CustomLayerRenderParameters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomRendererTest {

    /**
     * Keeps calls in arrival order so the assertions can compare the exact lifecycle sequence.
     */
    private static class Recorder implements CustomRenderer {
        final List<String> calls = new ArrayList<>();
        CustomRenderParams params;

        @Override
        public void onInitialize() {
            calls.add("init");
        }

        @Override
        public void onRender(CustomRenderParams params) {
            calls.add("render");
            this.params = params;
            // Throws on purpose: if the host let this escape, the call to onRender below would
            // fail the test.
            throw new IllegalStateException("renderer fault");
        }

        @Override
        public void onContextLost() {
            calls.add("lost");
        }

        @Override
        public void onDeinitialize() {
            calls.add("deinit");
        }
    }

    @Test
    public void rendererBecomesACustomLayerWhoseHostForwardsTheLifecycle() {
        MapView view = new MapView(RuntimeEnvironment.getApplication());
        view.onCreate(null);
        MapController controller = view.getMap();
        Recorder renderer = new Recorder();
        Recorder other = new Recorder();
        controller.addCustomRenderer(renderer);
        controller.addCustomRenderer(renderer);
        controller.addCustomRenderer(other);
        // Layer creation and onInitialize only show up after the main looper has run its queued
        // work.
        shadowOf(Looper.getMainLooper()).idle();

        Style style = controller.getMapLibreMap().getStyle();
        // Names use a counter over distinct renderers: renderer gets 0 and other gets 1. A null
        // layer 2 proves the repeated add made no layer.
        CustomLayer layer = style.getLayerAs("melravan-custom-renderer-0");
        assertTrue(style.getLayer("melravan-custom-renderer-1") instanceof CustomLayer);
        assertNull(style.getLayer("melravan-custom-renderer-2"));
        // A single init proves the second add of the same renderer was ignored.
        assertEquals(List.of("init"), renderer.calls);

        CustomLayerRenderParameters params = new CustomLayerRenderParameters();
        params.width = 1080;
        params.height = 1920;
        params.latitude = 22.5;
        params.longitude = 114.0;
        params.zoom = 12;
        params.bearing = 30;
        params.pitch = 45;
        params.fieldOfView = 0.64;
        // A non-zero entry makes the array comparison check copied contents rather than matching
        // default zeros.
        params.projectionMatrix[5] = 2.5;
        layer.getHost().onRender(params);
        layer.getHost().onContextLost();
        CustomRenderParams got = renderer.params;
        assertEquals(1080, got.width);
        assertEquals(1920, got.height);
        assertEquals(22.5, got.latitude, 0);
        assertEquals(114.0, got.longitude, 0);
        assertEquals(12, got.zoom, 0);
        assertEquals(30, got.bearing, 0);
        assertEquals(45, got.pitch, 0);
        assertEquals(0.64, got.fieldOfView, 0);
        assertArrayEquals(params.projectionMatrix, got.projectionMatrix, 0);
        // The renderer gets its own copy of the matrix, so changing one array cannot change the
        // other.
        assertNotSame(params.projectionMatrix, got.projectionMatrix);

        controller.removeCustomRenderer(renderer);
        assertNull(style.getLayer("melravan-custom-renderer-0"));
        // Removal runs deinit after the render and context-lost calls forwarded earlier.
        assertEquals(List.of("init", "render", "lost", "deinit"), renderer.calls);
        controller.clearCustomRenderers();
        assertNull(style.getLayer("melravan-custom-renderer-1"));
        // The renderer named other never rendered, so clearing ends its log with only init and
        // deinit.
        assertEquals(List.of("init", "deinit"), other.calls);
    }
}
