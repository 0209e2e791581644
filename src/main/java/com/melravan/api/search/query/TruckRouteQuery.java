/*
 * Bundles the many inputs of a truck route request into one mutable object. Only origin and
 * destination are final and set by the constructor. Each other field has a getter and a fluent
 * setter that stores the value without checks and returns this, so callers chain the setters they
 * need and leave the rest at their defaults. Unlike in DrivingRouteQuery, vehicle here starts as
 * null.
 */
package com.melravan.api.search.query;

import com.melravan.api.search.model.LatLonPoint;

import java.util.List;

public class TruckRouteQuery {
    private final LatLonPoint origin;
    private final LatLonPoint destination;
    private String originAddr;
    private String destinationAddr;
    /**
     * strategy 0, opt "2" and cc 1 are the only fields with non-default starting values, and they
     * match DrivingRouteQuery's.
     */
    private int strategy = 0;
    private String opt = "2";
    private int cc = 1;
    /**
     * Every field from here to planDate starts at null, 0 or 0.0, so an unset value cannot be told
     * apart from an explicit zero or null passed to its setter.
     */
    private String vehicle;
    private double weight;
    private double mload;
    private double height;
    /**
     * width, size, axleWeight and axleNumber are kept as strings, so this class parses or checks
     * none of them.
     */
    private String width;
    private String size;
    private String axleWeight;
    private String axleNumber;
    private int sitNum;
    private String plate;
    /**
     * plateColor and energy are plain ints with no constants defined for them here, so any int is
     * accepted.
     */
    private int plateColor;
    private int energy;
    private String emitStand;
    private String passport;
    private int tolls;
    private String vlimit;
    private int pathCount;
    /**
     * Free-form string; no date parsing or format check is done here.
     */
    private String planDate;
    /**
     * Null until waypoints(...) is called, so readers must handle null as well as an empty list.
     */
    private List<LatLonPoint> waypoints;

    /**
     * Either endpoint may be null; both are stored as given and cannot be replaced later because
     * the fields are final.
     */
    public TruckRouteQuery(LatLonPoint origin, LatLonPoint destination) {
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

    public TruckRouteQuery originAddr(String originAddr) {
        this.originAddr = originAddr;
        return this;
    }

    public String getDestinationAddr() {
        return destinationAddr;
    }

    public TruckRouteQuery destinationAddr(String destinationAddr) {
        this.destinationAddr = destinationAddr;
        return this;
    }

    public int getStrategy() {
        return strategy;
    }

    public TruckRouteQuery strategy(int strategy) {
        this.strategy = strategy;
        return this;
    }

    public String getOpt() {
        return opt;
    }

    public TruckRouteQuery opt(String opt) {
        this.opt = opt;
        return this;
    }

    public int getCc() {
        return cc;
    }

    public TruckRouteQuery cc(int cc) {
        this.cc = cc;
        return this;
    }

    public String getVehicle() {
        return vehicle;
    }

    public TruckRouteQuery vehicle(String vehicle) {
        this.vehicle = vehicle;
        return this;
    }

    public double getWeight() {
        return weight;
    }

    public TruckRouteQuery weight(double weight) {
        this.weight = weight;
        return this;
    }

    public double getMload() {
        return mload;
    }

    public TruckRouteQuery mload(double mload) {
        this.mload = mload;
        return this;
    }

    public double getHeight() {
        return height;
    }

    public TruckRouteQuery height(double height) {
        this.height = height;
        return this;
    }

    public String getWidth() {
        return width;
    }

    public TruckRouteQuery width(String width) {
        this.width = width;
        return this;
    }

    public String getSize() {
        return size;
    }

    public TruckRouteQuery size(String size) {
        this.size = size;
        return this;
    }

    public String getAxleWeight() {
        return axleWeight;
    }

    public TruckRouteQuery axleWeight(String axleWeight) {
        this.axleWeight = axleWeight;
        return this;
    }

    public String getAxleNumber() {
        return axleNumber;
    }

    public TruckRouteQuery axleNumber(String axleNumber) {
        this.axleNumber = axleNumber;
        return this;
    }

    public int getSitNum() {
        return sitNum;
    }

    public TruckRouteQuery sitNum(int sitNum) {
        this.sitNum = sitNum;
        return this;
    }

    public String getPlate() {
        return plate;
    }

    public TruckRouteQuery plate(String plate) {
        this.plate = plate;
        return this;
    }

    public int getPlateColor() {
        return plateColor;
    }

    public TruckRouteQuery plateColor(int plateColor) {
        this.plateColor = plateColor;
        return this;
    }

    public int getEnergy() {
        return energy;
    }

    public TruckRouteQuery energy(int energy) {
        this.energy = energy;
        return this;
    }

    public String getEmitStand() {
        return emitStand;
    }

    public TruckRouteQuery emitStand(String emitStand) {
        this.emitStand = emitStand;
        return this;
    }

    public String getPassport() {
        return passport;
    }

    public TruckRouteQuery passport(String passport) {
        this.passport = passport;
        return this;
    }

    public int getTolls() {
        return tolls;
    }

    public TruckRouteQuery tolls(int tolls) {
        this.tolls = tolls;
        return this;
    }

    public String getVlimit() {
        return vlimit;
    }

    public TruckRouteQuery vlimit(String vlimit) {
        this.vlimit = vlimit;
        return this;
    }

    public int getPathCount() {
        return pathCount;
    }

    /**
     * Stores any int, including 0 or negatives, with no range check.
     */
    public TruckRouteQuery pathCount(int pathCount) {
        this.pathCount = pathCount;
        return this;
    }

    public String getPlanDate() {
        return planDate;
    }

    public TruckRouteQuery planDate(String planDate) {
        this.planDate = planDate;
        return this;
    }

    public List<LatLonPoint> getWaypoints() {
        return waypoints;
    }

    /**
     * The caller's list is kept by reference, so later edits to it change what getWaypoints
     * returns; passing null resets the field.
     */
    public TruckRouteQuery waypoints(List<LatLonPoint> waypoints) {
        this.waypoints = waypoints;
        return this;
    }
}
