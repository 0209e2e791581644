/*
 * Serializable candidate path of a cycling or walking route: its distance and duration totals,
 * length figures, traffic-light count, polyline text, end points, untyped via points and the
 * RouteStep list. Numbers stay 0 and references null when never set.
 */
package com.melravan.api.search.model;

import java.io.Serializable;
import java.util.List;

/**
 * 骑行/步行规划方案。
 */
public class RoutePath implements Serializable {

    private static final long serialVersionUID = 1L;

    private double distance;
    private double duration;
    private double flen;
    private double tlen;
    private int trafficlightCount;
    private String polyline;
    private LatLonPoint origin;
    private LatLonPoint destination;
    /**
     * A wildcard list of raw gateway values; elements need a cast when read.
     */
    private List<?> viaPoints;
    private List<RouteStep> steps;

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public double getFlen() {
        return flen;
    }

    public void setFlen(double flen) {
        this.flen = flen;
    }

    public double getTlen() {
        return tlen;
    }

    public void setTlen(double tlen) {
        this.tlen = tlen;
    }

    public int getTrafficlightCount() {
        return trafficlightCount;
    }

    public void setTrafficlightCount(int trafficlightCount) {
        this.trafficlightCount = trafficlightCount;
    }

    public String getPolyline() {
        return polyline;
    }

    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }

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

    public List<?> getViaPoints() {
        return viaPoints;
    }

    public void setViaPoints(List<?> viaPoints) {
        this.viaPoints = viaPoints;
    }

    public List<RouteStep> getSteps() {
        return steps;
    }

    public void setSteps(List<RouteStep> steps) {
        this.steps = steps;
    }
}
