/*
 * Marker type for a custom cluster renderer a ClusterOverlay can hold; the overlay draws with its
 * style options and calls nothing on it.
 */
package com.melravan.api.maps.cluster;

public interface ClusterRender {
}
