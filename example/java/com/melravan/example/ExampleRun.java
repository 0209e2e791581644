/*
 * Starts the example: the search gateway replacement on this machine, then ExampleActivity under
 * Robolectric (the host here), pointed at the gateway through the Intent's "searchHost" setting.
 * It prints the camera and the overlays in the style once the searches have answered.
 * Run: mvn -B -q test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.melravan.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import gateway.SearchGateway;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.style.layers.Layer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        HttpServer gateway = SearchGateway.start(0, Paths.get("stubs/java/gateway/places.txt"));
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleActivity.class)
                    .putExtra("searchHost", "http://127.0.0.1:" + gateway.getAddress().getPort());
            ActivityController<ExampleActivity> controller =
                    Robolectric.buildActivity(ExampleActivity.class, intent).setup();
            ExampleActivity activity = controller.get();
            for (int i = 0; i < 200 && activity.answers < 2; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            MapLibreMap map = activity.getMapView().getMap().getMapLibreMap();
            System.out.println("camera: " + map.getCameraPosition());
            System.out.println("style " + map.getStyle().getUri() + ", layers bottom to top:");
            for (Layer layer : map.getStyle().getLayers()) {
                System.out.println("  " + layer.getId());
            }
            controller.pause().stop().destroy();
            assertEquals(2, activity.answers);
        } finally {
            gateway.stop(0);
        }
    }
}
