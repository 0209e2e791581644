/*
 * Serializable holder for a cycling route result: the origin and destination points and the list
 * of candidate RoutePath objects, filled by setters and read by matching getters with no
 * validation.
 */
package com.melravan.api.search.model;

import java.io.Serializable;
import java.util.List;

/**
 * 骑行规划结果。
 */
public class BikeRouteResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private LatLonPoint origin;
    private LatLonPoint destination;
    private List<RoutePath> paths;

    public LatLonPoint getOrigin() {
        return origin;
    }

    public void setOrigin(LatLonPoint origin) {
        this.origin = origin;
    }

    public LatLonPoint getDestination() {
        return destination;
    }

    public void setDestination(LatLonPoint destination) {
        this.destination = destination;
    }

    public List<RoutePath> getPaths() {
        return paths;
    }

    public void setPaths(List<RoutePath> paths) {
        this.paths = paths;
    }
}
