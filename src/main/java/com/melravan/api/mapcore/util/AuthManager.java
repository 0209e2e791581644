/*
 * Holds the API key set in code through MapsInitializer.setApiKey, for AppInfo to read first.
 */
package com.melravan.api.mapcore.util;

public final class AuthManager {

    private static volatile String apiKey;

    private AuthManager() {
    }

    public static void setApiKey(String key) {
        apiKey = key;
    }

    public static String getApiKey() {
        return apiKey;
    }
}
