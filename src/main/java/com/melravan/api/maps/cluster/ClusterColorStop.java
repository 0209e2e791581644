/*
 * One step of the cluster circle colour: clusters of at least threshold points take this colour.
 */
package com.melravan.api.maps.cluster;

public class ClusterColorStop {
    private final int threshold;
    private final int color;

    public ClusterColorStop(int threshold, int color) {
        this.threshold = threshold;
        this.color = color;
    }

    public int getThreshold() {
        return threshold;
    }

    public int getColor() {
        return color;
    }
}
