/*
 * Holds the inputs of a bike route request: origin and destination are final and fixed by the
 * constructor, while the riding type and opt start at defaults and can be changed through setters
 * that return this object so calls chain.
 */
package com.melravan.api.search.query;

import com.melravan.api.search.model.LatLonPoint;

public class BikeRouteQuery {
    public static final int RIDING_TYPE_BIKE = 1;
    public static final int RIDING_TYPE_EBIKE = 2;

    private final LatLonPoint origin;
    private final LatLonPoint destination;
    /**
     * Starts as RIDING_TYPE_BIKE; ridingType(int) stores any int as given, so nothing keeps it to
     * the two constants.
     */
    private int ridingType = RIDING_TYPE_BIKE;
    private String opt = "2";

    public BikeRouteQuery(LatLonPoint origin, LatLonPoint destination) {
        this.origin = origin;
        this.destination = destination;
    }

    public LatLonPoint getOrigin() {
        return origin;
    }

    public LatLonPoint getDestination() {
        return destination;
    }

    public int getRidingType() {
        return ridingType;
    }

    public BikeRouteQuery ridingType(int ridingType) {
        this.ridingType = ridingType;
        return this;
    }

    public String getOpt() {
        return opt;
    }

    public BikeRouteQuery opt(String opt) {
        this.opt = opt;
        return this;
    }
}
