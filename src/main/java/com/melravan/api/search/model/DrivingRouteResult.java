/*
 * Serializable holder for one driving route. It carries numeric totals such as dist, time, tolls,
 * tollsDistance, highway and traLightCount, the start and end points, the whole-route polyline
 * string and its RouteStep list. voiRule, wayPointList and query are untyped, so readers must cast
 * what they get. All values go through plain accessors with no validation, and numeric fields stay
 * 0 when never set.
 */
package com.melravan.api.search.model;

import java.io.Serializable;
import java.util.List;

/**
 * 驾车规划结果。
 */
public class DrivingRouteResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String src;
    private double dist;
    private double time;
    private double tolls;
    private double tollsDistance;
    private double highway;
    private int traLightCount;
    private double flen;
    private double tlen;
    private LatLonPoint startLocation;
    private LatLonPoint endLocation;
    private String polyline;
    /**
     * Step-by-step breakdown of the route. It may be null when no steps were set.
     */
    private List<RouteStep> steps;
    /**
     * A wildcard list: its elements come back as Object and need a cast to the expected type.
     */
    private List<?> voiRule;
    /**
     * A wildcard list like voiRule, so its elements need a cast when read.
     */
    private List<?> wayPointList;
    /**
     * Declared as Object, so serializing this result succeeds only if the stored value is itself
     * Serializable.
     */
    private Object query;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public double getDist() {
        return dist;
    }

    public void setDist(double dist) {
        this.dist = dist;
    }

    public double getTime() {
        return time;
    }

    public void setTime(double time) {
        this.time = time;
    }

    public double getTolls() {
        return tolls;
    }

    public void setTolls(double tolls) {
        this.tolls = tolls;
    }

    public double getTollsDistance() {
        return tollsDistance;
    }

    public void setTollsDistance(double tollsDistance) {
        this.tollsDistance = tollsDistance;
    }

    public double getHighway() {
        return highway;
    }

    public void setHighway(double highway) {
        this.highway = highway;
    }

    public int getTraLightCount() {
        return traLightCount;
    }

    public void setTraLightCount(int traLightCount) {
        this.traLightCount = traLightCount;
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

    public LatLonPoint getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(LatLonPoint startLocation) {
        this.startLocation = startLocation;
    }

    public LatLonPoint getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(LatLonPoint endLocation) {
        this.endLocation = endLocation;
    }

    public String getPolyline() {
        return polyline;
    }

    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }

    public List<RouteStep> getSteps() {
        return steps;
    }

    public void setSteps(List<RouteStep> steps) {
        this.steps = steps;
    }

    public List<?> getVoiRule() {
        return voiRule;
    }

    public void setVoiRule(List<?> voiRule) {
        this.voiRule = voiRule;
    }

    public List<?> getWayPointList() {
        return wayPointList;
    }

    public void setWayPointList(List<?> wayPointList) {
        this.wayPointList = wayPointList;
    }

    public Object getQuery() {
        return query;
    }

    public void setQuery(Object query) {
        this.query = query;
    }

}
