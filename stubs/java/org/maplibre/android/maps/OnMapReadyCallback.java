/*
 * Stand-in for the map engine (a plain stand-in; draws nothing): told once the map object is
 * ready. It keeps nothing.
 */
package org.maplibre.android.maps;

import androidx.annotation.NonNull;

public interface OnMapReadyCallback {
    void onMapReady(@NonNull MapLibreMap maplibreMap);
}
