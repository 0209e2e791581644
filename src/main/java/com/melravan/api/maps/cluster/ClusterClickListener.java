/*
 * Told when a cluster or a lone point of a ClusterOverlay is tapped: the marker (when the click
 * came through one), the items, the point count (-1 when unknown) and the position.
 */
package com.melravan.api.maps.cluster;

import com.melravan.api.maps.model.LatLng;
import com.melravan.api.maps.model.Marker;

import java.util.List;

public interface ClusterClickListener {
    void onClick(Marker marker, List<ClusterItem> clusterItems, int count, LatLng position);
}
