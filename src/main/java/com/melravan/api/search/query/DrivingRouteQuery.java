/*
 * Collects the inputs of a driving route request in one mutable object. Origin and destination are
 * final and set only by the constructor. Every other field has a getter and a fluent setter that
 * stores the value unchecked and returns this, so a query is built by chaining calls after
 * construction. Fields that are never set keep their initializers or Java defaults.
 */
package com.melravan.api.search.query;

import com.melravan.api.search.model.LatLonPoint;

import java.util.List;

public class DrivingRouteQuery {
    private final LatLonPoint origin;
    private final LatLonPoint destination;
    private String originAddr;
    private String destinationAddr;
    /**
     * Only strategy 0, opt "2", vehicle "1" and cc 1 start with set values; the getters return
     * these until they are overwritten.
     */
    private int strategy = 0;
    private String opt = "2";
    private String vehicle = "1";
    /**
     * The vehicle figures from here on stay at 0, 0.0 or null until set, so an unset value cannot
     * be told apart from an explicit zero.
     */
    private double weight;
    private double height;
    private String axleNumber;
    private String plate;
    private int energy;
    private String width;
    private int volume;
    /**
     * cc starts at 1 rather than the int default of 0.
     */
    private int cc = 1;
    /**
     * Null until waypoints(...) is called, so a reader must handle null as well as an empty list.
     */
    private List<LatLonPoint> waypoints;

    public DrivingRouteQuery(LatLonPoint origin, LatLonPoint destination) {
        this.origin = origin;
        this.destination = destination;
    }

    public LatLonPoint getOrigin() {
        return origin;
    }

    public LatLonPoint getDestination() {
        return destination;
    }

    public String getOriginAddr() {
        return originAddr;
    }

    public DrivingRouteQuery originAddr(String originAddr) {
        this.originAddr = originAddr;
        return this;
    }

    public String getDestinationAddr() {
        return destinationAddr;
    }

    public DrivingRouteQuery destinationAddr(String destinationAddr) {
        this.destinationAddr = destinationAddr;
        return this;
    }

    public int getStrategy() {
        return strategy;
    }

    public DrivingRouteQuery strategy(int strategy) {
        this.strategy = strategy;
        return this;
    }

    public String getOpt() {
        return opt;
    }

    public DrivingRouteQuery opt(String opt) {
        this.opt = opt;
        return this;
    }

    public String getVehicle() {
        return vehicle;
    }

    public DrivingRouteQuery vehicle(String vehicle) {
        this.vehicle = vehicle;
        return this;
    }

    public double getWeight() {
        return weight;
    }

    public DrivingRouteQuery weight(double weight) {
        this.weight = weight;
        return this;
    }

    public double getHeight() {
        return height;
    }

    public DrivingRouteQuery height(double height) {
        this.height = height;
        return this;
    }

    public String getAxleNumber() {
        return axleNumber;
    }

    public DrivingRouteQuery axleNumber(String axleNumber) {
        this.axleNumber = axleNumber;
        return this;
    }

    public String getPlate() {
        return plate;
    }

    public DrivingRouteQuery plate(String plate) {
        this.plate = plate;
        return this;
    }

    public int getEnergy() {
        return energy;
    }

    public DrivingRouteQuery energy(int energy) {
        this.energy = energy;
        return this;
    }

    public String getWidth() {
        return width;
    }

    public DrivingRouteQuery width(String width) {
        this.width = width;
        return this;
    }

    public int getVolume() {
        return volume;
    }

    public DrivingRouteQuery volume(int volume) {
        this.volume = volume;
        return this;
    }

    public int getCc() {
        return cc;
    }

    public DrivingRouteQuery cc(int cc) {
        this.cc = cc;
        return this;
    }

    public List<LatLonPoint> getWaypoints() {
        return waypoints;
    }

    /**
     * The caller's list itself is kept, not a copy, so later edits to it show through
     * getWaypoints; passing null returns the field to its unset state.
     */
    public DrivingRouteQuery waypoints(List<LatLonPoint> waypoints) {
        this.waypoints = waypoints;
        return this;
    }
}
