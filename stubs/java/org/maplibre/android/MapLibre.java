/*
 * Stand-in for the map engine (a plain stand-in; draws nothing): the engine's process-wide
 * entry point. It keeps the application context, the access key given to it and the
 * connectivity flag (null = let the engine decide).
 */
package org.maplibre.android;

import android.content.Context;

public final class MapLibre {
    private static MapLibre instance;
    private static Boolean connected;

    private final Context context;
    private String ak;

    private MapLibre(Context context) {
        this.context = context;
    }

    public static synchronized MapLibre getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new MapLibre(app != null ? app : context);
        }
        return instance;
    }

    public static synchronized boolean hasInstance() {
        return instance != null;
    }

    public static Context getApplicationContext() {
        return instance != null ? instance.context : null;
    }

    public static synchronized void setConnected(Boolean connected) {
        MapLibre.connected = connected;
    }

    public static synchronized Boolean isConnected() {
        return connected;
    }

    public void setAK(String ak) {
        this.ak = ak;
    }

    public String getAK() {
        return ak;
    }
}
