/*
 * Holds a route request's origin and destination, fixed at construction, and one opt value,
 * default "2", whose setter returns this for chaining.
 */
package com.melravan.api.search.query;

import com.melravan.api.search.model.LatLonPoint;

public class WalkRouteQuery {
    private final LatLonPoint origin;
    private final LatLonPoint destination;
    private String opt = "2";

    public WalkRouteQuery(LatLonPoint origin, LatLonPoint destination) {
        this.origin = origin;
        this.destination = destination;
    }

    public LatLonPoint getOrigin() {
        return origin;
    }

    public LatLonPoint getDestination() {
        return destination;
    }

    public String getOpt() {
        return opt;
    }

    /**
     * Any value, null included, replaces the default unchecked.
     */
    public WalkRouteQuery opt(String opt) {
        this.opt = opt;
        return this;
    }
}
