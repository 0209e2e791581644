/*
 * Stand-in for the map engine (a plain stand-in; draws nothing): a change of camera. Given the
 * map it answers the camera to move to; null means "no change".
 */
package org.maplibre.android.camera;

import org.maplibre.android.maps.MapLibreMap;

public interface CameraUpdate {
    CameraPosition getCameraPosition(MapLibreMap maplibreMap);
}
