/*
 * Serializable geographic point given as latitude then longitude and fixed at construction. The
 * search requests send it as longitude, latitude pairs; toString gives "lat,lng" so that results
 * printing their points stay readable.
 */
package com.melravan.api.search.model;

import java.io.Serializable;

/**
 * 经纬度坐标点。
 */
public class LatLonPoint implements Serializable {

    private static final long serialVersionUID = 1L;

    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
