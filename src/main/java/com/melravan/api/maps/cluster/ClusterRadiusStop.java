/*
 * One step of the cluster circle radius: clusters of at least threshold points take this radius.
 */
package com.melravan.api.maps.cluster;

public class ClusterRadiusStop {
    private final int threshold;
    private final float radius;

    public ClusterRadiusStop(int threshold, float radius) {
        this.threshold = threshold;
        this.radius = radius;
    }

    public int getThreshold() {
        return threshold;
    }

    public float getRadius() {
        return radius;
    }
}
