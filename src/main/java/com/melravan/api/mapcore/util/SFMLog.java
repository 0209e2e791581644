/*
 * Process-wide log front for the SDK, writing through android.util.Log. Debug lines are written
 * only while the debug switch (MapsInitializer.setLogEnabled) is on; warnings and errors always.
 */
package com.melravan.api.mapcore.util;

import android.util.Log;

public final class SFMLog {

    private static volatile boolean debugEnabled = false;

    private SFMLog() {
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void d(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
