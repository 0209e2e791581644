/*
 * A point a ClusterOverlay can group: anything that has a position.
 */
package com.melravan.api.maps.cluster;

import com.melravan.api.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
}
