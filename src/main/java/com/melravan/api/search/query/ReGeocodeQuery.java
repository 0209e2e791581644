/*
 * Holds the point to look up as latitude and longitude, fixed at construction, plus a search range
 * in metres whose chained setter returns this object.
 */
package com.melravan.api.search.query;

public class ReGeocodeQuery {
    private final double latitude;
    private final double longitude;
    /**
     * Left at 0 until range(int) is called; a range of 0 or less is not sent, so the gateway's
     * own default applies.
     */
    private int range;

    public ReGeocodeQuery(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getRange() {
        return range;
    }

    public ReGeocodeQuery range(int range) {
        this.range = range;
        return this;
    }
}
