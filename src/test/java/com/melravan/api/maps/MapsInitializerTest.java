/*
 * Checks the static settings that MapsInitializer and AuthManager hold for the whole process:
 * where the API key and style URL come from and in what order, the network flag that views pass to
 * MapLibre, the log switch, and the coordinate system. Because this state outlives each test,
 * restore puts every setting back after each one. withoutConfig stands for an application whose
 * configuration asset is missing, so the fallback sources can be seen.
 */
package com.melravan.api.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.melravan.api.mapcore.util.AppInfo;
import com.melravan.api.mapcore.util.AuthManager;
import com.melravan.api.mapcore.util.SFMLog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.maplibre.android.MapLibre;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MapsInitializerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the system's assets instead of the app's, hiding the configuration asset. Returning
     * itself from getApplicationContext keeps code that looks up the application context on these
     * stripped assets.
     */
    private final Context withoutConfig = new ContextWrapper(app) {
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }

        @Override
        public Context getApplicationContext() {
            return this;
        }
    };

    /**
     * Static settings persist between tests, so each one is reset here to keep later tests
     * independent of run order.
     */
    @After
    public void restore() {
        AuthManager.setApiKey(null);
        MapsInitializer.setStyleTemplate(null);
        MapsInitializer.setApplicationContext(app);
        MapsInitializer.setNetWorkEnable(true);
        MapsInitializer.setLogEnabled(false);
        MapsInitializer.setCoodSystem(MapsInitializer.COOD_SYSTEM_900913);
    }

    @Test
    public void keyComesFromCodeThenConfigFileThenManifest() {
        assertEquals("config-ak", AppInfo.getKey(app));
        // Without the configuration asset, the key falls back to the manifest value.
        assertEquals("manifest-ak", AppInfo.getKey(withoutConfig));

        // A blank key set in code is ignored, so the configuration value still wins.
        MapsInitializer.setApiKey("  ");
        assertEquals("config-ak", AppInfo.getKey(app));

        MapsInitializer.setApiKey("code-ak");
        // Constructing a view is what passes the code key on to MapLibre.
        new MapView(app);
        assertEquals("code-ak", MapLibre.getInstance(app).getAK());
    }

    @Test
    public void styleUrlComesFromCodeThenConfigFileThenDefault() {
        // The placeholder is replaced by the style name, so the night type yields allvector_night.
        MapsInitializer.setStyleTemplate("https://code.test/{styleType}");
        assertEquals("https://code.test/allvector_night",
                MapsInitializer.getStyleURL(MapsInitializer.STYLE_TYPE_NIGHT));

        // A blank template is ignored; the context is set again so the configuration asset can be
        // read.
        MapsInitializer.setStyleTemplate(" ");
        MapsInitializer.setApplicationContext(app);
        assertEquals("https://styles.test/allvector_night.json",
                MapsInitializer.getStyleURL(MapsInitializer.STYLE_TYPE_NIGHT));

        MapsInitializer.setApplicationContext(withoutConfig);
        // With neither a template nor a configuration asset, the built-in night URL is used.
        assertEquals(MapsInitializer.NIGHT_STYLE_URL,
                MapsInitializer.getStyleURL(MapsInitializer.STYLE_TYPE_NIGHT));
    }

    @Test
    public void networkFlagReachesTheEngineThroughTheViews() {
        MapsInitializer.setNetWorkEnable(false);
        new MapView(app);
        // Constructing a MapView pushes the flag to MapLibre, which reports it as a Boolean.
        assertEquals(Boolean.FALSE, MapLibre.isConnected());

        MapsInitializer.setNetWorkEnable(true);
        // TextureMapView must push the flag too, here switching it back to connected.
        new TextureMapView(app);
        assertEquals(Boolean.TRUE, MapLibre.isConnected());
    }

    @Test
    public void logAndCoordinateSwitches() {
        ShadowLog.clear();
        MapsInitializer.setLogEnabled(true);
        assertTrue(MapsInitializer.isLogEnabled());
        SFMLog.d("t1", "on");
        MapsInitializer.setLogEnabled(false);
        SFMLog.d("t1", "off");
        // Only the message written while logging was enabled reaches the log.
        assertEquals(1, ShadowLog.getLogsForTag("t1").size());
        assertEquals("on", ShadowLog.getLogsForTag("t1").get(0).msg);
        assertFalse(MapsInitializer.isLogEnabled());

        // The test expects the value 5 to select COOD_SYSTEM_4326.
        MapsInitializer.setCoodSystem(5);
        assertEquals(MapsInitializer.COOD_SYSTEM_4326, MapsInitializer.getCoodSystem());
    }
}
